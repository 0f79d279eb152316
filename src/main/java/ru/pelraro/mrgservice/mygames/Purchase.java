/*
 * Public final type in the billing package with no members.
 */
package ru.pelraro.mrgservice.mygames;

public final class Purchase {
}
