package stub;

/** Routes of one area of the app; see StubServer. */
public class HomeRoutes {

    public static void register() {
    }
}
