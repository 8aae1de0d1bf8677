package pay;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the payment service that Zhifu asks to pay an order (the real one can't be had).
 * It answers every order unpaid; only a test's own call to setPaid(ordersn) marks an order paid.
 */
public class PayService {
	private static final Set<String> paid = new HashSet<String>();

	/** For tests only: the payment of this order went through. */
	public static synchronized void setPaid(String ordersn) {
		paid.add(ordersn);
	}

	/** Asks to pay amount for the order; true when the order is paid. */
	public static synchronized boolean pay(String ordersn, String amount) {
		return paid.contains(ordersn);
	}
}
