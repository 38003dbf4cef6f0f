package backend;

/** Paths of the core layer: the logout of service.LogoutTask (UserApi.LogoutGet). */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(StandInServer s) {
        // Ends the session of the token sent; the doctor must log in again.
        s.route("user/Logout", req -> {
            req.user();
            s.store().remove("sessions", "accessToken", req.token());
            return null;
        });
    }
}
