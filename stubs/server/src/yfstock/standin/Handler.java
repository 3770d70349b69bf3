package yfstock.standin;

/** One path of the backend stand-in: computes the answer from the State and the request. */
public interface Handler {
	Response handle(Request req) throws Exception;
}
