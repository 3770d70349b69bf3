package yfstock.standin;

/**
 * Paths of the backend stand-in for paid combinations, strategies, risk assessment (J19-J21).
 */
public class PaidCombinations {

	PaidCombinations(StandInServer s) {
	}
}
