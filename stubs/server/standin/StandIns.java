// Starts every stand-in server on the one local proxy (StandIn): todo, sign-in, organisations, birthdays, crashes, billing.
package standin;

public final class StandIns {
	public static void start() throws Exception {
		SignInStandIn.register();
		OapStandIn.register();
		BirthdayStandIn.register();
		CrashStandIn.register();
		BillingServer.register();
		TodoServer.start();
	}
}
