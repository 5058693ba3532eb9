package k6;

/**
 * Stand-in for the User Messaging Platform's FormError (R8 names as the app calls them). The stand-in's consent
 * flow never fails, so none is ever made.
 */
public interface e_2 {
	/** getErrorCode */
	int a();

	/** getMessage */
	String b();
}
