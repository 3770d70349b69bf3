package yfstock.standin;

/**
 * Paths of the backend stand-in for free combinations, simulated trading, follows and copy-trading (J15-J18).
 */
public class Combinations {

	Combinations(StandInServer s) {
	}
}
