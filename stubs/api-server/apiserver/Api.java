// Part of the small working replacement of the app's HTTP API (stubs/api-server): the handler of one path.
package apiserver;

/** One API handler: answers the envelope's data, or throws a Fail. */
interface Api {
	Object call(Req r) throws Exception;
}
