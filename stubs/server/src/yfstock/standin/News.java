package yfstock.standin;

/**
 * Paths of the backend stand-in for the home page, banners, news, comments, likes and collections (J22-J23).
 */
public class News {

	News(StandInServer s) {
	}
}
