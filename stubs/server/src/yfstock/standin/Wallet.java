package yfstock.standin;

/**
 * Paths of the backend stand-in for balances, recharges, withdrawals, vouchers, records and memberships (J28-J29).
 */
public class Wallet {

	Wallet(StandInServer s) {
	}
}
