package ru.pelraro.mrgservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps and logs what the modules and billing report about the SDK's integration since its start,
 * so the app developer can see what is enabled and what is wrong.
 */
public final class MRGSIntegrationCheck {
    private static volatile MRGSIntegrationCheck instance = new MRGSIntegrationCheck();

    private final Set<String> reports = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Map<String, List<String>> problems = new ConcurrentHashMap<>();

    public static MRGSIntegrationCheck getInstance() {
        return instance;
    }

    /**
     * Each start of the SDK begins a new check.
     */
    static void restart() {
        instance = new MRGSIntegrationCheck();
    }

    void recSysEnabled() {
        report("recSysEnabled");
    }

    void showcaseEnabled() {
        report("showcaseEnabled");
    }

    void supportEnabled() {
        report("supportEnabled");
    }

    void loadBankProductsCalled() {
        report("loadBankProductsCalled");
    }

    void bankBuyProductCalled() {
        report("bankBuyProductCalled");
    }

    void addProblems(String tag, String text) {
        MRGSLog.error("[IntegrationCheck] " + tag + ": " + text);
        List<String> list = problems.get(tag);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<String>());
            problems.put(tag, list);
        }
        list.add(text);
    }

    private void report(String name) {
        MRGSLog.d("[IntegrationCheck] " + name);
        reports.add(name);
    }

    /**
     * The names of the reports received so far, e.g. "showcaseEnabled".
     */
    public Set<String> getReports() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(reports));
    }

    /**
     * The problems reported under the tag, empty when none.
     */
    public List<String> getProblems(String tag) {
        List<String> list = problems.get(tag);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }
}
