package android.app.enterprise;

/**
 * Stand-in for the enterprise SDK's restriction policy (see EnterpriseDeviceManager). This
 * stand-in puts no restriction on the status bar, so it allows expansion wherever its policies
 * answer, that is while the app's device admin is active.
 */
public class RestrictionPolicy {

    private final EnterpriseDeviceManager manager;

    RestrictionPolicy(EnterpriseDeviceManager manager) {
        this.manager = manager;
    }

    public boolean isStatusBarExpansionAllowed() {
        manager.enforceActiveAdmin();
        return true;
    }
}
