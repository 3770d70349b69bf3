package yfstock.standin;

/**
 * Paths of the backend stand-in for chat rooms, red packets, payment bills and tips (J26-J27).
 */
public class ChatMoney {

	ChatMoney(StandInServer s) {
	}
}
