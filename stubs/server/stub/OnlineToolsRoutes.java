package stub;

/** Routes of one area of the app; see StubServer. */
public class OnlineToolsRoutes {

    public static void register() {
    }
}
