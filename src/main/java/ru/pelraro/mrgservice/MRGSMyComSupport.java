package ru.pelraro.mrgservice;

/**
 * The support of the signed-in user's profile: its deletion and the cancelling of it. The support
 * module makes it on init; the app gets it with {@link #getInstance()}.
 */
public final class MRGSMyComSupport {
    public static final String DELETE_PROFILE = "support_deleteProfile";
    public static final String CANCEL_PROFILE_DELETION = "support_cancelProfileDeletion";
    private static final String SDK_NAME = "MyGamesSupport";

    /**
     * Learns each result, on the main thread; the operation tells which request it was.
     */
    public interface ProfileListener {
        void onSuccess(String operation);

        void onFailure(String operation, String error);
    }

    private final String appId;
    private volatile ProfileListener profileListener;

    /**
     * The requests go to the host through the transfer manager.
     */
    MRGSMyComSupport(String appId, MRGSHost host) {
        this.appId = appId;
    }

    /**
     * Null, with a logged error, before the support module's init.
     */
    public static MRGSMyComSupport getInstance() {
        return MRGSSupportModule.getMyComSupport();
    }

    /**
     * The key of the legacy support options in the SDK options.
     */
    String getSdkName() {
        return SDK_NAME;
    }

    public void setProfileListener(ProfileListener listener) {
        profileListener = listener;
    }

    public ProfileListener getProfileListener() {
        return profileListener;
    }

    public void deleteProfile() {
        send(DELETE_PROFILE);
    }

    public void cancelProfileDeletion() {
        send(CANCEL_PROFILE_DELETION);
    }

    private void send(String operation) {
        MRGSMap request = new MRGSMap();
        request.put(MRGSTransferManager.OPERATION, operation);
        request.put("appId", appId);
        request.put("userId", MRGSUsers.instance().getCurrentUserIdOptional().orElse(null));
        MRGSTransferManager.send(request);
    }
}
