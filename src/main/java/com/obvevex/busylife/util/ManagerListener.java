/*
 * Screens pair each onRegister call with the matching onUnRegister call, and the code that sees an
 * event calls the matching notify method, which passes the event's argument unchanged to each
 * listener on that kind's list. Lists are separate per kind, so a listener hears only the kinds it
 * registered for, and an OrderListener, SupervisorListener or TyrantListener gets every event of
 * its interface. The instance lives in a static field, so each registered listener stays
 * referenced until it is unregistered.
 */
package com.obvevex.busylife.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared registry of screen events, reached through newManagerListener: favourites, payment
 * results, the time picker, order-state buttons and lord (tyrant) card buttons. A listener already
 * registered is ignored; listeners run in registration order on the caller's thread, and may
 * unregister while they run.
 */
public class ManagerListener {

	/**
	 * Made on the first newManagerListener call and never replaced, so all callers share one set
	 * of lists.
	 */
	private static ManagerListener mManagerListener = null;
	/**
	 * Lock used only while creating the instance.
	 */
	private static Object object = new Object();

	/**
	 * Listeners in first-registration order, without repeats; a listener object added to several
	 * lists gets events from each.
	 */
	private List<CollectListener> mCollectList = new ArrayList<CollectListener>();
	private List<CollectCancelListener> mCollectCancelList = new ArrayList<CollectCancelListener>();
	private List<PaySuccessListener> mPaySuccessList = new ArrayList<PaySuccessListener>();
	private List<PayFailListener> mPayFailList = new ArrayList<PayFailListener>();
	private List<spinnerClickListener> mSpinnerClickList = new ArrayList<spinnerClickListener>();
	private List<OrderListener> mOrderList = new ArrayList<OrderListener>();
	private List<SupervisorListener> mSupervisorList = new ArrayList<SupervisorListener>();
	private List<TyrantListener> mTyrantList = new ArrayList<TyrantListener>();

	/**
	 * The outer null test skips the lock once the instance exists; the inner test stops a second
	 * thread that also saw null from making another instance.
	 */
	public static ManagerListener newManagerListener() {
		if (mManagerListener == null) {
			synchronized (object) {
				if (mManagerListener == null) {
					mManagerListener = new ManagerListener();
				}
			}
		}
		return mManagerListener;
	}

	private static <T> void register(List<T> list, T listener) {
		// contains compares with equals, so registering A, B, then A again leaves [A, B], and A is
		// called once per event.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/**
	 * A copy, so that a listener may unregister while the event is sent.
	 */
	private static <T> List<T> copy(List<T> list) {
		// With listeners [A, B], if A unregisters B while running, B still gets this event from
		// the copy but not later ones.
		return new ArrayList<T>(list);
	}

	/** A favourite was added; id is the favourite's target. */
	public interface CollectListener {
		public void onCollectListener(String id);
	}

	/** A favourite was removed; id is the favourite's target. */
	public interface CollectCancelListener {
		public void onCollectCancelListener(String id);
	}

	public interface PaySuccessListener {
		public void onPaySuccessListener();
	}

	public interface PayFailListener {
		public void onPayFailListener();
	}

	/** A time was picked in the time dialog. */
	public interface spinnerClickListener {
		public void onClickNotify(String time);
	}

	/** The buttons of an order's state page; sn is the order number. */
	public interface OrderListener {
		public void onOrderPayListener();

		public void onOrderCancelListener(String sn);

		public void onOrderSendListener(String sn);

		public void onOrderCallListener();

		public void onOrderRateListener();
	}

	/** The buttons of a supervised (shared) order. */
	public interface SupervisorListener {
		public void onCancelSupervisorListener();

		public void onFinishSupervisorListener();

		public void onShareSupervisorListener();
	}

	/** The buttons of a lord (tyrant) card row; id is the card's id, link its share link. */
	public interface TyrantListener {
		public void onTyrantHaveDeleteListener(String id);

		public void onTyrantDeleteListener(String id);

		public void onTyrantLinkListener(String link);

		public void onTyrantShowListener(String id);

		public void onTyrantUseListener(String id);
	}

	public void onRegisterCollectListener(CollectListener listener) {
		register(mCollectList, listener);
	}

	public void onUnRegisterCollectListener(CollectListener listener) {
		// Removes by equals; a listener not on the list leaves it unchanged.
		mCollectList.remove(listener);
	}

	/**
	 * If a listener throws, the exception leaves this method and the listeners after it are not
	 * called for this event.
	 */
	public void notifyCollectListener(String id) {
		for (CollectListener listener : copy(mCollectList)) {
			listener.onCollectListener(id);
		}
	}

	public void onRegisterCollectCancelListener(CollectCancelListener listener) {
		register(mCollectCancelList, listener);
	}

	public void onUnRegisterCollectCancelListener(CollectCancelListener listener) {
		mCollectCancelList.remove(listener);
	}

	/**
	 * Separate from notifyCollectListener; removing a favourite calls only the
	 * CollectCancelListener list.
	 */
	public void notifyCollectCancelListener(String id) {
		for (CollectCancelListener listener : copy(mCollectCancelList)) {
			listener.onCollectCancelListener(id);
		}
	}

	public void onRegisterPaySuccessListener(PaySuccessListener listener) {
		register(mPaySuccessList, listener);
	}

	public void onUnRegisterPaySuccessListener(PaySuccessListener listener) {
		mPaySuccessList.remove(listener);
	}

	public void notifyPaySuccessListener() {
		for (PaySuccessListener listener : copy(mPaySuccessList)) {
			listener.onPaySuccessListener();
		}
	}

	public void onRegisterPayFailListener(PayFailListener listener) {
		register(mPayFailList, listener);
	}

	public void onUnRegisterPayFailListener(PayFailListener listener) {
		mPayFailList.remove(listener);
	}

	/**
	 * Pay success and failure have separate lists, so a screen that wants both registers with
	 * each.
	 */
	public void notifyPayFailListener() {
		for (PayFailListener listener : copy(mPayFailList)) {
			listener.onPayFailListener();
		}
	}

	public void onRegisterSpinnerClickListener(spinnerClickListener listener) {
		register(mSpinnerClickList, listener);
	}

	public void onUnRegisterSpinnerClickListener(spinnerClickListener listener) {
		mSpinnerClickList.remove(listener);
	}

	/**
	 * time is handed on exactly as the caller gives it, with no parsing or check.
	 */
	public void notifySpinnerClickListener(String time) {
		for (spinnerClickListener listener : copy(mSpinnerClickList)) {
			listener.onClickNotify(time);
		}
	}

	/**
	 * One registration receives all five notifyOrder events, and the listener must implement each
	 * of them.
	 */
	public void onRegisterOrderListener(OrderListener listener) {
		register(mOrderList, listener);
	}

	public void onUnRegisterOrderListener(OrderListener listener) {
		mOrderList.remove(listener);
	}

	public void notifyOrderPayListener() {
		for (OrderListener listener : copy(mOrderList)) {
			listener.onOrderPayListener();
		}
	}

	/**
	 * sn is passed as given, with no check; a null sn reaches each listener as null.
	 */
	public void notifyOrderCancelListener(String sn) {
		for (OrderListener listener : copy(mOrderList)) {
			listener.onOrderCancelListener(sn);
		}
	}

	public void notifyOrderSendListener(String sn) {
		for (OrderListener listener : copy(mOrderList)) {
			listener.onOrderSendListener(sn);
		}
	}

	public void notifyOrderCallListener() {
		for (OrderListener listener : copy(mOrderList)) {
			listener.onOrderCallListener();
		}
	}

	public void notifyOrderRateListener() {
		for (OrderListener listener : copy(mOrderList)) {
			listener.onOrderRateListener();
		}
	}

	/**
	 * Shares nothing with the order list: an order screen that also wants supervisor buttons
	 * registers twice.
	 */
	public void onRegisterSupervisorListener(SupervisorListener listener) {
		register(mSupervisorList, listener);
	}

	public void onUnRegisterSupervisorListener(SupervisorListener listener) {
		mSupervisorList.remove(listener);
	}

	public void notifyCancelSupervisorListener() {
		for (SupervisorListener listener : copy(mSupervisorList)) {
			listener.onCancelSupervisorListener();
		}
	}

	public void notifyFinishSupervisorListener() {
		for (SupervisorListener listener : copy(mSupervisorList)) {
			listener.onFinishSupervisorListener();
		}
	}

	public void notifyShareSupervisorListener() {
		for (SupervisorListener listener : copy(mSupervisorList)) {
			listener.onShareSupervisorListener();
		}
	}

	public void onRegisterTyrantListener(TyrantListener listener) {
		register(mTyrantList, listener);
	}

	public void onUnRegisterTyrantListener(TyrantListener listener) {
		mTyrantList.remove(listener);
	}

	/**
	 * Each of the five card events iterates a fresh copy of the same tyrant list, so a listener
	 * that unregisters during one event misses the ones sent after.
	 */
	public void notifyTyrantHaveDeleteListener(String id) {
		for (TyrantListener listener : copy(mTyrantList)) {
			listener.onTyrantHaveDeleteListener(id);
		}
	}

	public void notifyTyrantDeleteListener(String id) {
		for (TyrantListener listener : copy(mTyrantList)) {
			listener.onTyrantDeleteListener(id);
		}
	}

	public void notifyTyrantLinkListener(String link) {
		for (TyrantListener listener : copy(mTyrantList)) {
			listener.onTyrantLinkListener(link);
		}
	}

	public void notifyTyrantShowListener(String id) {
		for (TyrantListener listener : copy(mTyrantList)) {
			listener.onTyrantShowListener(id);
		}
	}

	public void notifyTyrantUseListener(String id) {
		for (TyrantListener listener : copy(mTyrantList)) {
			listener.onTyrantUseListener(id);
		}
	}
}
