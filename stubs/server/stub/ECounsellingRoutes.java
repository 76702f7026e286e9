package stub;

/** Routes of one area of the app; see StubServer. */
public class ECounsellingRoutes {

    public static void register() {
    }
}
