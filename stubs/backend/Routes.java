package backend;

/** The list of every part's routes: each part adds its one line. */
final class Routes {
    private Routes() {
    }

    static void register(StandInServer s) {
        AccountRoutes.register(s);
        CoreRoutes.register(s);
        ShellRoutes.register(s);
        PatientRoutes.register(s);
        DrugRoutes.register(s);
        ChatRoutes.register(s);
        HomeToolsRoutes.register(s);
        MeRoutes.register(s);
        FollowupRoutes.register(s);
    }
}
