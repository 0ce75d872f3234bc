// Part of the small working replacement of the app's HTTP API (stubs/api-server): a refusal of a request.
package apiserver;

/** A refusal: a non-zero code and a message for the user. */
class Fail extends RuntimeException {
	final int code;

	Fail(int code, String message) {
		super(message);
		this.code = code;
	}
}
