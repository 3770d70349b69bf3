package yfstock.standin;

/**
 * Paths of the backend stand-in for the market tab, quotes of open.hs.net (positional arrays the app reads), the watch list and search (J10-J14).
 */
public class Market {

	Market(StandInServer s) {
	}
}
