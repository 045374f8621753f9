/*
 * Robolectric tests that drive the account manager service through an IAccountManager Proxy over
 * the binder that GProcessClient hands out. They cover adding and listing accounts, passwords and
 * user data, auth tokens, visibility, removal, callbacks through response binders, renames,
 * per-virtual-user scoping and reloading from a JSON file. setUp installs pkg.auth into both the
 * shadow package manager and GuestAppManager for user 0. tearDown clears AppProcess.current and
 * the platform ActivityManager singleton, so a guest process started by one test does not carry
 * into the next. The last test runs one script against a local service and against a Proxy, and
 * compares the two logs.
 */
package com.seltatra.gaia.server;

import static android.accounts.AccountManager.KEY_ACCOUNT_NAME;
import static android.accounts.AccountManager.KEY_ACCOUNT_TYPE;
import static android.accounts.AccountManager.KEY_AUTHTOKEN;
import static android.accounts.AccountManager.KEY_PASSWORD;
import static android.accounts.AccountManager.VISIBILITY_NOT_VISIBLE;
import static android.accounts.AccountManager.VISIBILITY_VISIBLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.seltatra.gaia.client.GProcessClient;
import com.seltatra.gaia.naked.Reflect;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import appclient.AppProcess;
import guestapp.GuestAppManager;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerServiceTest {
  /**
   * A and B share the type t.mail and C has a different type, so the type filters below can be
   * told apart from listing everything.
   */
  private static final Account A = new Account("ann@mail", "t.mail");
  private static final Account B = new Account("bob@mail", "t.mail");
  private static final Account C = new Account("cid", "t.chat");

  /**
   * Because this is a Proxy, every test call is marshalled through transact before it reaches the
   * service binder.
   */
  private IAccountManager am;

  /** Records what a response binder is told. */
  private static class Response extends IAccountManagerResponse.Stub {
    /**
     * This is the caller's list, so several Response objects can write to one log and a test can
     * check the order of everything they were told.
     */
    final List<String> log;

    Response(List<String> log) {
      this.log = log;
    }

    public void onResult(Bundle value) {
      // Rendered through str, so bundle keys print in sorted order, for example "result
      // {accountType=t.mail, authAccount=ann@mail}".
      log.add("result " + str(value));
    }

    public void onError(int errorCode, String errorMessage) {
      log.add("error " + errorCode + " " + errorMessage);
    }
  }

  @Before
  public void setUp() {
    // The package is added to Robolectric's shadow package manager before GuestAppManager installs
    // it for user 0.
    PackageInfo auth = new PackageInfo();
    auth.packageName = "pkg.auth";
    auth.applicationInfo = new ApplicationInfo();
    auth.applicationInfo.packageName = auth.packageName;
    Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(auth);
    GuestAppManager.getInstance().installApp("pkg.auth", 0);
    am = new IAccountManager.Stub.Proxy(GProcessClient.get().getAccountManagerBinder());
  }

  @After
  public void tearDown() {
    // the guest process ends: no guest here, the platform's activity manager back
    Reflect.field(AppProcess.class, "current").set(null, null);
    // Clearing mInstance of the android.util.Singleton held in IActivityManagerSingleton makes its
    // next get() create the instance again.
    Reflect.field(Reflect.type("android.util.Singleton"), "mInstance").set(Reflect.field(ActivityManager.class, "IActivityManagerSingleton").get(null), null);
  }

  private static File file(String name) {
    return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
  }

  /**
   * Arguments are read as key, value pairs, so bundle("k", "v") holds k=v; an odd count throws
   * ArrayIndexOutOfBoundsException on the last key.
   */
  private static Bundle bundle(String... keysAndValues) {
    Bundle b = new Bundle();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      b.putString(keysAndValues[i], keysAndValues[i + 1]);
    }
    return b;
  }

  @Test
  public void addsTwoAccountsAndListsThemByTypeAndForAPackage() throws RemoteException {
    assertTrue(am.addAccountExplicitly(A, "pw", null, null));
    assertTrue(am.addAccountExplicitly(B, null, null, Collections.singletonMap("pkg.x", VISIBILITY_NOT_VISIBLE)));
    assertTrue(am.addAccountExplicitly(C, null, null, null));
    // Adding an account that already exists returns false.
    assertFalse(am.addAccountExplicitly(A, "other", null, null));
    assertArrayEquals(new Account[] {A, B}, am.getAccountsByType("t.mail", null));
    // B was added as not visible to pkg.x, so only A is listed for that package.
    assertArrayEquals(new Account[] {A}, am.getAccountsByTypeForPackage("t.mail", "pkg.x", "pkg.caller"));
    // With no type filter, pkg.x sees A and C; B is still hidden from it.
    assertArrayEquals(new Account[] {A, C}, am.getAccountsForPackage("pkg.x", Process.myUid(), "pkg.caller"));
    // All accounts here were added outside any guest process, and none of them show up under user
    // 1.
    assertEquals(0, am.getAccountsByTypeAsUser("t.mail", 1, null).length);
  }

  @Test
  public void setsAndReadsPasswordAndUserData() throws RemoteException {
    am.addAccountExplicitly(A, null, bundle("host", "imap"), null);
    am.setPassword(null, A, "secret");
    assertEquals("secret", am.getPassword(A));
    am.setUserData(A, "port", "993");
    assertEquals("993", am.getUserDataValue(A, "port"));
    // getAccountFlags returns the stored user-data string "993" as the int 993.
    assertEquals(993, am.getAccountFlags(A, "port"));
    assertEquals(new TreeMap<>(Map.of("host", "imap", "port", "993")), new TreeMap<>(am.getAllUserData(A)));
    // Setting a value to null removes the key, so the next read returns null.
    am.setUserData(A, "port", null);
    am.clearPassword(A);
    assertNull(am.getUserDataValue(A, "port"));
    assertNull(am.getPassword(A));
  }

  @Test
  public void setsReadsAndInvalidatesAnAuthToken() throws RemoteException {
    List<String> log = new ArrayList<>();
    IBinder response = new Response(log);
    am.addAccountExplicitly(A, null, null, null);
    am.setAuthToken(A, "mail", "tok1");
    // The token set just above comes back through the response binder as the first log line.
    am.getAuthTokenForAccount(response, A, "mail", false, false, null);
    assertTrue(am.isCredentialValid(A, "mail", null));
    assertEquals("mail", am.getAuthTokenLabel(A, "mail"));
    am.invalidateAuthToken("t.mail", "tok1");
    am.getAuthToken(response, "t.mail", "mail", null, false, null);
    // After invalidation the token lookup fails with code 7 and the message naming the token type.
    assertEquals(Arrays.asList("result {accountType=t.mail, authAccount=ann@mail, authtoken=tok1}",
        "error 7 no auth token of type mail"), log);
    assertFalse(am.isCredentialValid(A, "mail", null));
  }

  @Test
  public void changesVisibility() throws RemoteException {
    am.addAccountExplicitly(A, null, null, null);
    am.setAccountVisibility(A, "pkg.x", VISIBILITY_NOT_VISIBLE, false);
    // The third argument is the visibility being tested for, and A is now not visible to pkg.x.
    assertTrue(am.getAccountVisibility(A, "pkg.x", VISIBILITY_NOT_VISIBLE));
    assertEquals(0, am.getAccountsByType("t.mail", "pkg.x").length);
    // Making A visible by name changes the type listing for pkg.x from empty to A.
    am.setAccountsVisibility(new String[] {A.name}, "pkg.x");
    assertEquals(Map.of(A, VISIBILITY_VISIBLE), am.getPackageAccounts("pkg.x", "t.mail"));
    assertArrayEquals(new Account[] {A}, am.getAccountsByType("t.mail", "pkg.x"));
  }

  @Test
  public void removesAnAccount() throws RemoteException {
    am.addAccountExplicitly(A, "pw", bundle("k", "v"), null);
    assertTrue(am.isAccountRemovable(A));
    assertTrue(am.removeAccountExplicitly(A));
    // A second removal finds nothing and returns false.
    assertFalse(am.removeAccountExplicitly(A));
    assertEquals(0, am.getAccountsByType(null, null).length);
    assertNull(am.getPassword(A));
    // Once the account is removed, its user data reads as null, not as an empty map.
    assertNull(am.getAllUserData(A));
  }

  @Test
  public void answersThroughTheResponseBinderAndTellsListeners() throws RemoteException {
    List<String> log = new ArrayList<>();
    IBinder response = new Response(log);
    // response is both the listener for t.mail on pkg.x and the reply binder, so the first
    // addAccount writes two identical result lines.
    am.addAccountCallback(response, "t.mail", null, "pkg.x");
    am.addAccount(response, bundle(KEY_ACCOUNT_NAME, A.name, KEY_ACCOUNT_TYPE, A.type, KEY_PASSWORD, "pw"), false, null, 0);
    // Without KEY_ACCOUNT_NAME the add fails with code 7 and "can't add account null".
    am.addAccount(response, bundle(KEY_ACCOUNT_TYPE, A.type), false, null, 0);
    am.removeAccountListener(response, "pkg.x", "t.mail");
    // A wrong password is answered with booleanResult=false, and the stored password "pw" stays.
    am.confirmCredentials(response, A, bundle(KEY_PASSWORD, "bad"), false, 0);
    assertEquals(Arrays.asList("result {accountType=t.mail, authAccount=ann@mail}",
        "result {accountType=t.mail, authAccount=ann@mail}", "error 7 can't add account null",
        "result {accountType=t.mail, authAccount=ann@mail, booleanResult=false}"), log);
    assertEquals("pw", am.getPassword(A));
  }

  @Test
  public void listenersHearTheNewNameAfterARename() throws RemoteException {
    List<String> log = new ArrayList<>();
    am.addAccountExplicitly(A, null, null, null);
    am.registerAccountListener(new Response(log), A, true);
    // Renaming through KEY_ACCOUNT_NAME in editProperties makes the listener registered for A
    // report the new name.
    am.editProperties(null, A, A.type, false, bundle(KEY_ACCOUNT_NAME, "ann2"));
    assertEquals(List.of("result {accountType=t.mail, authAccount=ann2}"), log);
  }

  @Test
  public void aGuestProcessActsForItsVirtualUser() throws RemoteException {
    am.addAccountExplicitly(A, "pw", null, null);
    GuestAppManager.getInstance().enableApp("pkg.auth", 1);
    // tearDown later clears the process this start sets up.
    AppProcess.start(RuntimeEnvironment.getApplication(), "pkg.auth", null, 1);
    // Calls now act for virtual user 1, so A, which was added under user 0, is not listed.
    assertEquals(0, am.getAccountsByType("t.mail", null).length);
    assertTrue(am.addAccountExplicitly(B, "pw2", null, null));
    assertEquals("pw2", am.getPassword(B));
    assertArrayEquals(new Account[] {B}, am.getAccountsByTypeAsUser("t.mail", 1, null));
  }

  @Test
  public void keepsRecordsAcrossRestarts() throws RemoteException {
    am.addAccountExplicitly(A, "pw", bundle("k", "v"), Collections.singletonMap("pkg.x", VISIBILITY_NOT_VISIBLE));
    am.setAuthToken(A, "mail", "tok");
    am.registerAccountType(new String[] {"t.mail"}, "pkg.auth");
    am.editProperties(null, A, A.type, false, bundle(KEY_ACCOUNT_NAME, "ann2"));
    // A fresh service reading accounts.json has to rebuild every record written above, including
    // the rename.
    IAccountManager restarted = new AccountManagerService(file("accounts.json"));
    Account renamed = new Account("ann2", A.type);
    assertArrayEquals(new Account[] {renamed}, restarted.getAccountsByType(null, null));
    assertEquals("pw", restarted.getPassword(renamed));
    assertEquals("v", restarted.getUserDataValue(renamed, "k"));
    // The name before the rename is kept and survives the reload.
    assertEquals("ann@mail", restarted.getPreviousName(renamed));
    assertTrue(restarted.getAccountVisibility(renamed, "pkg.x", VISIBILITY_NOT_VISIBLE));
    assertTrue(restarted.isCredentialValid(renamed, "mail", bundle(KEY_PASSWORD, "pw")));
    // The authenticator registered under user 0 reloads, and user 1 has none.
    assertEquals("pkg.auth", restarted.getAuthenticatorTypes(0)[0].packageName);
    assertEquals(0, restarted.getAuthenticatorTypes(1).length);
  }

  @Test
  public void everyCallThroughTheProxyEqualsTheLocalCall() throws RemoteException {
    // Separate files keep the two runs from sharing stored state, so both start empty.
    List<String> local = script(new AccountManagerService(file("local.json")));
    assertEquals(local, script(new IAccountManager.Stub.Proxy(new AccountManagerService(file("remote.json")))));
  }

  /** Calls each method once and logs its results and what its response binders are told. */
  private static List<String> script(IAccountManager am) throws RemoteException {
    List<String> log = new ArrayList<>();
    IBinder r = new Response(log);
    // A second binder writing to the same log, so listener callbacks and replies appear in one
    // order.
    IBinder listener = new Response(log);
    Map<String, Integer> vis = new HashMap<>(Map.of("pkg.x", VISIBILITY_NOT_VISIBLE));
    // The null account applies this registration to all accounts; it is called again with false at
    // 238, bracketing the two adds.
    am.registerAccountListener(listener, null, true);
    log.add(str(am.addAccountExplicitly(A, "pw", bundle("k", "v", "n", "5"), vis)));
    am.addAccount(r, bundle(KEY_ACCOUNT_NAME, B.name, KEY_ACCOUNT_TYPE, B.type), false, bundle("k", "w"), 0);
    am.registerAccountListener(listener, null, false);
    am.addAccountCallback(listener, "t.chat", null, "pkg.y");
    log.add(str(am.addAccountExplicitly(C, null, null, null)));
    am.removeAccountListener(listener, "pkg.y", "t.chat");
    am.registerAccountType(new String[] {"t.mail"}, "pkg.auth");
    log.add(str(am.getAuthenticatorTypes(0)));
    am.setPassword(r, B, "pw2");
    log.add(am.getPassword(B));
    am.clearPassword(B);
    am.setUserData(A, "m", "x");
    log.add(am.getUserDataValue(A, "m"));
    log.add(str(am.getAllUserData(A)));
    log.add(str(am.getAccountFlags(A, "n")));
    am.setAuthToken(A, "mail", "tok");
    log.add(am.getAuthTokenLabel(A, "mail"));
    // An empty features array and an options bundle exercise the marshalling of both.
    am.getAuthToken(r, "t.mail", "mail", new String[0], false, bundle("o", "1"));
    am.getAuthTokenAsUser(r, "t.mail", "mail", null, true, null, 0);
    am.getAuthTokenForAccount(r, A, "mail", true, false, null);
    log.add(str(am.isCredentialValid(A, "mail", bundle(KEY_PASSWORD, "pw"))));
    am.invalidateAuthToken("t.mail", "tok");
    am.updateCredentials(r, A, "mail", false, bundle(KEY_AUTHTOKEN, "tok2"));
    am.clearAuthToken(A, "other");
    am.confirmCredentials(r, A, bundle(KEY_PASSWORD, "pw"), true, 0);
    am.startAddAccountSession(r, "t.mail", "mail", null, false, bundle("o", "1"));
    log.add(str(am.getAccountsByType("t.mail", "pkg.x")));
    log.add(str(am.getAccountsByTypeAsUser(null, 0, null)));
    log.add(str(am.getAccountsByTypeForPackage(null, "pkg.x", "pkg.y")));
    log.add(str(am.getAccountsForPackage("pkg.x", Process.myUid(), "pkg.y")));
    am.setAccountVisibility(C, "pkg.x", VISIBILITY_NOT_VISIBLE, true);
    log.add(str(am.getAccountVisibility(C, "pkg.x", VISIBILITY_NOT_VISIBLE)));
    am.setAccountsForPackage(r, "pkg.x", new String[] {"t.mail"}, "pkg.y");
    am.setAccountsVisibility(new String[] {C.name}, "pkg.z");
    log.add(str(am.getPackageAccounts("pkg.x", null)));
    am.requestAccountAccess(r, "pkg.w", false);
    am.hasFeatures(r, A, new String[] {"f"}, "pkg.y");
    am.editProperties(r, C, C.type, false, bundle(KEY_ACCOUNT_NAME, "cid2", "p", "q"));
    log.add(am.getPreviousName(new Account("cid2", C.type)));
    // A is set for user 1, so the listing for user 1 below includes it.
    am.setAccountAsUser(r, A, true, 1);
    log.add(str(am.getAccountsByTypeAsUser(null, 1, null)));
    log.add(str(am.isAccountRemovable(B)));
    am.removeAccountAsUser(r, B, "pkg.y");
    log.add(str(am.removeAccountExplicitly(A)));
    log.add(str(am.getAccountsByType(null, null)));
    return log;
  }

  private static String str(Object o) {
    // Arrays are rendered element by element through str, so an Account[] prints as a list of
    // account strings.
    if (o instanceof Object[]) {
      List<String> items = new ArrayList<>();
      for (Object item : (Object[]) o) {
        items.add(str(item));
      }
      return items.toString();
    }
    if (o instanceof AuthenticatorDescription) {
      // AuthenticatorDescription is printed as type/packageName, for example "t.mail/pkg.auth".
      return ((AuthenticatorDescription) o).type + "/" + ((AuthenticatorDescription) o).packageName;
    }
    if (o instanceof Bundle) {
      // Bundle and Map entries are copied into a TreeMap so the key order does not depend on the
      // source map, and the local and Proxy logs compare equal.
      Map<String, String> map = new TreeMap<>();
      for (String key : ((Bundle) o).keySet()) {
        map.put(key, str(((Bundle) o).get(key)));
      }
      return map.toString();
    }
    if (o instanceof Map) {
      Map<String, String> map = new TreeMap<>();
      for (Object e : ((Map) o).entrySet()) {
        // Keys go through str as well, so an Account key prints with its own toString.
        map.put(str(((Map.Entry) e).getKey()), str(((Map.Entry) e).getValue()));
      }
      return map.toString();
    }
    return String.valueOf(o);
  }
}
