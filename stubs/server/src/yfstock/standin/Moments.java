package yfstock.standin;

/**
 * Paths of the backend stand-in for posts, comments, praise, follows and messages of the moments feed and people (J24-J25).
 */
public class Moments {

	Moments(StandInServer s) {
	}
}
