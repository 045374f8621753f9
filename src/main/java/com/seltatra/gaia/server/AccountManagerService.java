/*
 * Keeps the Android accounts of each virtual user in memory as a list of records and mirrors the
 * whole state into one JSON file through an AtomicFile. The constructor loads the file once. Each
 * change edits a record and then calls save, which rewrites the entire file, or changed, which
 * saves and then sends the account's name and type to the matching listener binders. The user
 * comes from the calling uid unless a method takes a user id. Every public method except the
 * constructor is synchronized, so the record, authenticator and listener lists are only touched
 * under the service's lock.
 */
package com.seltatra.gaia.server;

import static android.accounts.AccountManager.ERROR_CODE_BAD_ARGUMENTS;
import static android.accounts.AccountManager.KEY_ACCOUNT_NAME;
import static android.accounts.AccountManager.KEY_ACCOUNT_TYPE;
import static android.accounts.AccountManager.KEY_AUTHTOKEN;
import static android.accounts.AccountManager.KEY_BOOLEAN_RESULT;
import static android.accounts.AccountManager.KEY_PASSWORD;
import static android.accounts.AccountManager.VISIBILITY_NOT_VISIBLE;
import static android.accounts.AccountManager.VISIBILITY_UNDEFINED;
import static android.accounts.AccountManager.VISIBILITY_USER_MANAGED_NOT_VISIBLE;
import static android.accounts.AccountManager.VISIBILITY_USER_MANAGED_VISIBLE;
import static android.accounts.AccountManager.VISIBILITY_VISIBLE;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.AtomicFile;
import android.util.Log;

import com.seltatra.gaia.os.GaiaUserHandle;
import com.seltatra.gaia.remote.GuestAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import guestapp.GuestAppManager;
import ipc.CallingIdentity;

/**
 * The engine's account service: accounts per virtual user, kept in a JSON file. Calls without a
 * user id act for the calling user. No authenticator runs here, so an account has no features, and
 * a token's label is its type.
 */
public class AccountManagerService extends IAccountManager.Stub {
  private static final String TAG = "AccountManagerService";

  /**
   * The JSON store; startWrite and finishWrite replace the base file as a whole, so readers see
   * either the old content or the new one.
   */
  private final AtomicFile file;
  /**
   * Records of every virtual user in one list, in insertion order; an account is identified by
   * user, name and type together, and add refuses a second record with the same three.
   */
  private final List<Rec> accounts = new ArrayList<>();
  /** Authenticator type to the guest app that registered it. */
  private final Map<String, String> authenticators = new HashMap<>();
  /**
   * Registrations from registerAccountListener and addAccountCallback; an entry leaves the list on
   * explicit removal or when a call to it throws RemoteException.
   */
  private final List<Listener> listeners = new ArrayList<>();

  /**
   * One account of one virtual user; previous is the name before the last rename by
   * editProperties, tokens is keyed by auth token type and visibility maps a package name to an
   * AccountManager visibility constant.
   */
  private static class Rec {
    int user;
    String name, type, password, previous;
    Map<String, String> data = new HashMap<>(), tokens = new HashMap<>();
    Map<String, Integer> visibility = new HashMap<>();

    /**
     * Builds a new Account from the current name and type each time, so after a rename it carries
     * the new name.
     */
    Account account() {
      return new Account(name, type);
    }
  }

  /**
   * A null account matches every account and a null type every account type when changed filters
   * listeners.
   */
  private static class Listener {
    final IBinder binder;
    final int user;
    final Account account;
    final String type;

    Listener(IBinder binder, int user, Account account, String type) {
      this.binder = binder;
      this.user = user;
      this.account = account;
      this.type = type;
    }
  }

  /**
   * A missing file leaves the service empty; the first save creates it.
   */
  public AccountManagerService(File records) {
    file = new AtomicFile(records);
    if (!file.exists()) {
      return;
    }
    try {
      // The root object must hold an "accounts" array and an "authenticators" object, the layout
      // save writes.
      JSONObject root = new JSONObject(new String(file.readFully(), StandardCharsets.UTF_8));
      JSONArray list = root.getJSONArray("accounts");
      for (int i = 0; i < list.length(); i++) {
        JSONObject o = list.getJSONObject(i);
        Rec r = new Rec();
        r.user = o.getInt("user");
        r.name = o.getString("name");
        r.type = o.getString("type");
        // save writes a null password or previous name through put, which drops the key, so an
        // absent key reads back here as null.
        r.password = o.optString("password", null);
        r.previous = o.optString("previous", null);
        // The data, tokens and visibility objects are required; a record lacking one throws
        // JSONException and stops the load.
        JSONObject data = o.getJSONObject("data"), tokens = o.getJSONObject("tokens"), vis = o.getJSONObject("visibility");
        for (Iterator<String> k = data.keys(); k.hasNext(); ) {
          String key = k.next();
          r.data.put(key, data.getString(key));
        }
        for (Iterator<String> k = tokens.keys(); k.hasNext(); ) {
          String key = k.next();
          r.tokens.put(key, tokens.getString(key));
        }
        for (Iterator<String> k = vis.keys(); k.hasNext(); ) {
          String key = k.next();
          r.visibility.put(key, vis.getInt(key));
        }
        accounts.add(r);
      }
      // Read only after every account has loaded; an exception above skips the authenticators too.
      JSONObject types = root.getJSONObject("authenticators");
      for (Iterator<String> k = types.keys(); k.hasNext(); ) {
        String key = k.next();
        authenticators.put(key, types.getString(key));
      }
    } catch (IOException | JSONException e) {
      // Records added before the failing entry stay loaded; the rest of the file is ignored until
      // the next save overwrites it.
      Log.w(TAG, "unreadable " + file.getBaseFile(), e);
    }
  }

  /**
   * Serializes every record and authenticator from memory on each call, so the file always matches
   * the in-memory lists after a successful write.
   */
  private void save() {
    FileOutputStream out = null;
    try {
      JSONArray list = new JSONArray();
      for (Rec r : accounts) {
        list.put(new JSONObject().put("user", r.user).put("name", r.name).put("type", r.type)
            .put("password", r.password).put("previous", r.previous).put("data", new JSONObject(r.data))
            .put("tokens", new JSONObject(r.tokens)).put("visibility", new JSONObject(r.visibility)));
      }
      byte[] bytes = new JSONObject().put("accounts", list).put("authenticators", new JSONObject(authenticators))
          .toString().getBytes(StandardCharsets.UTF_8);
      // The new bytes go to a separate file; failWrite in the catch discards it and leaves the
      // last good file in place.
      out = file.startWrite();
      out.write(bytes);
      file.finishWrite(out);
    } catch (IOException | JSONException e) {
      file.failWrite(out);
      Log.w(TAG, "can't write " + file.getBaseFile(), e);
    }
  }

  /**
   * The virtual user id that GaiaUserHandle derives from the binder caller's uid.
   */
  private static int callingUser() {
    return GaiaUserHandle.getVuserId(CallingIdentity.getCallingUid());
  }

  /**
   * Linear scan matching user, name and type exactly; a null account finds nothing, so callers
   * treat it as an unknown account.
   */
  private Rec find(int user, Account account) {
    if (account == null) {
      return null;
    }
    for (Rec r : accounts) {
      if (r.user == user && r.name.equals(account.name) && r.type.equals(account.type)) {
        return r;
      }
    }
    return null;
  }

  /**
   * A null packageName sees every account; a package with no entry gets VISIBILITY_UNDEFINED and
   * still sees the account, so only the two NOT_VISIBLE values hide it.
   */
  private static boolean visible(Rec r, String packageName) {
    int v = r.visibility.getOrDefault(packageName, VISIBILITY_UNDEFINED);
    return packageName == null || (v != VISIBILITY_NOT_VISIBLE && v != VISIBILITY_USER_MANAGED_NOT_VISIBLE);
  }

  /**
   * A null type lists every type; the result keeps the list's insertion order and holds new
   * Account objects.
   */
  private Account[] list(int user, String type, String packageName) {
    List<Account> out = new ArrayList<>();
    for (Rec r : accounts) {
      if (r.user == user && (type == null || type.equals(r.type)) && visible(r, packageName)) {
        out.add(r.account());
      }
    }
    return out.toArray(new Account[0]);
  }

  /**
   * Returns false for a null account or one already present for this user, leaving state
   * unchanged.
   */
  private boolean add(int user, Account account, String password, Bundle extras, Map visibility) {
    if (account == null || find(user, account) != null) {
      return false;
    }
    Rec r = new Rec();
    r.user = user;
    r.name = account.name;
    r.type = account.type;
    r.password = password;
    if (extras != null) {
      for (String key : extras.keySet()) {
        // Only string extras are kept as user data; Bundle.getString gives null for values of
        // other kinds, which are skipped.
        if (extras.getString(key) != null) {
          r.data.put(key, extras.getString(key));
        }
      }
    }
    if (visibility != null) {
      for (Object e : visibility.entrySet()) {
        Map.Entry entry = (Map.Entry) e;
        // Keys must be Strings and values Numbers, or the casts throw ClassCastException.
        r.visibility.put((String) entry.getKey(), ((Number) entry.getValue()).intValue());
      }
    }
    // The record joins the list before changed saves, so the file and the listeners both see the
    // new account.
    accounts.add(r);
    changed(user, account);
    return true;
  }

  private boolean remove(int user, Account account) {
    Rec r = find(user, account);
    if (r == null) {
      return false;
    }
    // Removed before changed runs, so the saved file no longer holds the account when listeners
    // hear of it.
    accounts.remove(r);
    changed(user, account);
    return true;
  }

  /** Saves, then tells the listeners of this account that it changed. */
  private void changed(int user, Account account) {
    changed(user, account, account);
  }

  /** As above; the listeners hear the account under its name now (renamed). */
  private void changed(int user, Account account, Account now) {
    // Saved before the callbacks so the file already holds the change when any listener is told.
    save();
    for (Iterator<Listener> it = listeners.iterator(); it.hasNext(); ) {
      Listener l = it.next();
      // Matches on the account before the change (Account.equals compares name and type); for a
      // rename from a to b, a listener of Account a hears the bundle for b.
      if (l.user == user && (l.account == null || l.account.equals(account)) && (l.type == null || l.type.equals(account.type))) {
        try {
          IAccountManagerResponse.Stub.asInterface(l.binder).onResult(result(now));
        } catch (RemoteException e) {
          // A listener whose process is gone is dropped through the iterator, so the loop goes on
          // to the rest.
          it.remove();
        }
      }
    }
  }

  private static Bundle result(Account account) {
    Bundle b = new Bundle();
    b.putString(KEY_ACCOUNT_NAME, account.name);
    b.putString(KEY_ACCOUNT_TYPE, account.type);
    return b;
  }

  private static Bundle result(boolean ok) {
    Bundle b = new Bundle();
    b.putBoolean(KEY_BOOLEAN_RESULT, ok);
    return b;
  }

  /**
   * A null response binder means the caller wants no reply; nothing is sent.
   */
  private static void answer(IBinder binder, Bundle result) throws RemoteException {
    if (binder != null) {
      IAccountManagerResponse.Stub.asInterface(binder).onResult(result);
    }
  }

  /**
   * Every failure is reported with ERROR_CODE_BAD_ARGUMENTS, whatever its cause.
   */
  private static void fail(IBinder binder, String message) throws RemoteException {
    if (binder != null) {
      IAccountManagerResponse.Stub.asInterface(binder).onError(ERROR_CODE_BAD_ARGUMENTS, message);
    }
  }

  /**
   * Since accounts hold no features, a request is met only when it asks for none.
   */
  private static boolean noFeatures(String[] features) {
    return features == null || features.length == 0;
  }

  /**
   * A null record or a missing token of that type both end in onError; otherwise the reply carries
   * name, type and token.
   */
  private static void sendToken(IBinder binder, Rec r, String authTokenType) throws RemoteException {
    String token = r == null ? null : r.tokens.get(authTokenType);
    if (token == null) {
      fail(binder, "no auth token of type " + authTokenType);
      return;
    }
    Bundle b = result(r.account());
    b.putString(KEY_AUTHTOKEN, token);
    answer(binder, b);
  }

  private void sendTokenOfType(IBinder binder, int user, String accountType, String authTokenType, String[] features) throws RemoteException {
    Rec found = null;
    for (Rec r : accounts) {
      // Takes the first account in list order of this user and type that holds a token of
      // authTokenType; a non-empty features array leaves found null, so the caller gets an error.
      if (found == null && r.user == user && r.type.equals(accountType) && r.tokens.containsKey(authTokenType) && noFeatures(features)) {
        found = r;
      }
    }
    sendToken(binder, found, authTokenType);
  }

  /**
   * Answers false for an unknown account and saves only when a record was changed.
   */
  public synchronized void setPassword(IBinder binder, Account account, String password) throws RemoteException {
    Rec r = find(callingUser(), account);
    if (r != null) {
      r.password = password;
      save();
    }
    answer(binder, result(r != null));
  }

  public synchronized Account[] getAccountsByType(String type, String packageName) {
    return list(callingUser(), type, packageName);
  }

  public synchronized void getAuthToken(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    // Looks up the calling user's first account of accountType holding the token type.
    sendTokenOfType(binder, callingUser(), accountType, authTokenType, features);
  }

  public synchronized String getPassword(Account account) {
    Rec r = find(callingUser(), account);
    return r == null ? null : r.password;
  }

  public synchronized void getAuthTokenAsUser(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException {
    sendTokenOfType(binder, userId, accountType, authTokenType, features);
  }

  /**
   * Removes the token value under every token type it is stored under, across the calling user's
   * accounts of the type; tokens {"read":"x","write":"x"} with authToken "x" both go. The file is
   * saved even if nothing matched.
   */
  public synchronized void invalidateAuthToken(String accountType, String authToken) {
    int user = callingUser();
    for (Rec r : accounts) {
      if (r.user == user && r.type.equals(accountType)) {
        r.tokens.values().removeIf(t -> t.equals(authToken));
      }
    }
    save();
  }

  public synchronized void confirmCredentials(IBinder binder, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException {
    Rec r = find(userId, account);
    if (r == null) {
      fail(binder, "no such account");
      return;
    }
    Bundle b = result(account);
    // Objects.equals makes a missing password in options match an account with no password.
    b.putBoolean(KEY_BOOLEAN_RESULT, Objects.equals(options == null ? null : options.getString(KEY_PASSWORD), r.password));
    answer(binder, b);
  }

  public synchronized Account[] getAccountsByTypeAsUser(String type, int userId, String packageName) {
    return list(userId, type, packageName);
  }

  /** Adds the account named in options (name, type, password) with extras as its user data. */
  public synchronized void addAccount(IBinder binder, Bundle options, boolean expectActivityLaunch, Bundle extras, int userId) throws RemoteException {
    String name = options == null ? null : options.getString(KEY_ACCOUNT_NAME);
    String type = options == null ? null : options.getString(KEY_ACCOUNT_TYPE);
    // When options is null, name is null and isEmpty short-circuits the condition before
    // options.getString is reached; a duplicate account makes add return false and the call fail.
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type) || !add(userId, new Account(name, type), options.getString(KEY_PASSWORD), extras, null)) {
      fail(binder, "can't add account " + name);
      return;
    }
    answer(binder, result(new Account(name, type)));
  }

  public synchronized boolean addAccountExplicitly(Account account, String password, Bundle extras, Map visibility) {
    return add(callingUser(), account, password, extras, visibility);
  }

  /**
   * Lists a registered type only while the package that registered it is installed for userId;
   * label, icon and resource ids are all zero.
   */
  public synchronized AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
    List<AuthenticatorDescription> out = new ArrayList<>();
    for (Map.Entry<String, String> e : authenticators.entrySet()) {
      GuestAppInfo app = GuestAppManager.getInstance().findApp(e.getValue());
      if (app != null && app.isInstalledFor(userId)) {
        out.add(new AuthenticatorDescription(e.getKey(), e.getValue(), 0, 0, 0, 0));
      }
    }
    return out.toArray(new AuthenticatorDescription[0]);
  }

  public synchronized Account[] getAccountsByTypeForPackage(String type, String packageName, String callingPackage) {
    // Filters by packageName's visibility for the calling user.
    return list(callingUser(), type, packageName);
  }

  /** Starts (enabled) or stops telling binder of changes to account, or to every account if null. */
  public synchronized void registerAccountListener(IBinder binder, Account account, boolean enabled) {
    int user = callingUser();
    // Any earlier registration of this binder for the same account is dropped first, so enabling
    // twice keeps one entry; with a null account this also drops the binder's addAccountCallback
    // entries, which have null accounts.
    listeners.removeIf(l -> l.binder == binder && Objects.equals(l.account, account));
    if (enabled) {
      // Registered with a null type, so the account filter alone decides what it hears.
      listeners.add(new Listener(binder, user, account, null));
    }
  }

  public synchronized void clearPassword(Account account) {
    Rec r = find(callingUser(), account);
    if (r != null) {
      r.password = null;
      save();
    }
  }

  /** Answers with a session bundle that addAccount completes once a name is put in it. */
  public synchronized void startAddAccountSession(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    // Copies options so the caller's bundle is not changed, then records the account type in the
    // copy.
    Bundle session = options == null ? new Bundle() : new Bundle(options);
    session.putString(KEY_ACCOUNT_TYPE, accountType);
    Bundle b = new Bundle();
    b.putBundle(AccountManager.KEY_ACCOUNT_SESSION_BUNDLE, session);
    answer(binder, b);
  }

  /** Takes a new password and, for authTokenType, a new token from options. */
  public synchronized void updateCredentials(IBinder binder, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    Rec r = find(callingUser(), account);
    if (r == null) {
      fail(binder, "no such account");
      return;
    }
    // containsKey rather than a null check, so an explicit null password clears the stored one.
    if (options != null && options.containsKey(KEY_PASSWORD)) {
      r.password = options.getString(KEY_PASSWORD);
    }
    // A token is stored only when both a token type and a non-null token are given.
    if (options != null && authTokenType != null && options.getString(KEY_AUTHTOKEN) != null) {
      r.tokens.put(authTokenType, options.getString(KEY_AUTHTOKEN));
    }
    save();
    answer(binder, result(account));
  }

  /**
   * Marks the calling user's accounts of the listed types VISIBILITY_VISIBLE for packageName
   * without hiding any others; null types changes nothing and the answer is always true.
   */
  public synchronized void setAccountsForPackage(IBinder binder, String packageName, String[] types, String callingPackage) throws RemoteException {
    int user = callingUser();
    List<String> typeList = types == null ? new ArrayList<>() : Arrays.asList(types);
    for (Rec r : accounts) {
      if (r.user == user && typeList.contains(r.type)) {
        r.visibility.put(packageName, VISIBILITY_VISIBLE);
      }
    }
    save();
    answer(binder, result(true));
  }

  /**
   * Like setAccountsForPackage but matches accounts by name, of any type.
   */
  public synchronized void setAccountsVisibility(String[] names, String packageName) {
    int user = callingUser();
    List<String> nameList = names == null ? new ArrayList<>() : Arrays.asList(names);
    for (Rec r : accounts) {
      if (r.user == user && nameList.contains(r.name)) {
        r.visibility.put(packageName, VISIBILITY_VISIBLE);
      }
    }
    save();
  }

  public synchronized Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) {
    // The user comes from the platform UserHandle of uid rather than from GaiaUserHandle; every
    // account type is listed.
    return list(UserHandle.getUserHandleForUid(uid).getIdentifier(), null, packageName);
  }

  public synchronized void setUserData(Account account, String key, String value) {
    Rec r = find(callingUser(), account);
    if (r == null) {
      return;
    }
    // A null value removes the key instead of storing null.
    if (value == null) {
      r.data.remove(key);
    } else {
      r.data.put(key, value);
    }
    save();
  }

  public synchronized boolean isAccountRemovable(Account account) {
    // Any account the calling user has counts as removable.
    return find(callingUser(), account) != null;
  }

  /** Each account of type (all types if null) with its visibility for packageName. */
  public synchronized Map getPackageAccounts(String packageName, String type) {
    int user = callingUser();
    HashMap<Account, Integer> out = new HashMap<>();
    for (Rec r : accounts) {
      if (r.user == user && (type == null || type.equals(r.type))) {
        // Accounts without an entry report VISIBILITY_UNDEFINED; the HashMap keyed by Account
        // keeps no order.
        out.put(r.account(), r.visibility.getOrDefault(packageName, VISIBILITY_UNDEFINED));
      }
    }
    return out;
  }

  public synchronized void removeAccountAsUser(IBinder binder, Account account, String packageName) throws RemoteException {
    // Removes from the calling user's accounts and answers whether one was removed.
    answer(binder, result(remove(callingUser(), account)));
  }

  public synchronized void removeAccountListener(IBinder binder, String packageName, String type) {
    // Drops every registration of the binder, whichever account or type it was for.
    listeners.removeIf(l -> l.binder == binder);
  }

  public synchronized void clearAuthToken(Account account, String authTokenType) {
    Rec r = find(callingUser(), account);
    if (r != null) {
      r.tokens.remove(authTokenType);
      save();
    }
  }

  public synchronized String getUserDataValue(Account account, String key) {
    Rec r = find(callingUser(), account);
    return r == null ? null : r.data.get(key);
  }

  public synchronized boolean removeAccountExplicitly(Account account) {
    return remove(callingUser(), account);
  }

  public synchronized void getAuthTokenForAccount(IBinder binder, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    sendToken(binder, find(callingUser(), account), authTokenType);
  }

  /**
   * With notify the change is saved and sent to listeners through changed; otherwise it is only
   * saved.
   */
  public synchronized void setAccountVisibility(Account account, String packageName, int visibility, boolean notify) {
    int user = callingUser();
    Rec r = find(user, account);
    if (r == null) {
      return;
    }
    r.visibility.put(packageName, visibility);
    if (notify) {
      changed(user, account);
    } else {
      save();
    }
  }

  /** Whether the account's visibility for packageName is the given one. */
  public synchronized boolean getAccountVisibility(Account account, String packageName, int visibility) {
    Rec r = find(callingUser(), account);
    // A package with no entry compares as VISIBILITY_UNDEFINED, so asking for that value returns
    // true for a package never set.
    return r != null && r.visibility.getOrDefault(packageName, VISIBILITY_UNDEFINED) == visibility;
  }

  public synchronized Map getAllUserData(Account account) {
    Rec r = find(callingUser(), account);
    // A copy, so the caller's edits do not reach the record; null for an unknown account.
    return r == null ? null : new HashMap<>(r.data);
  }

  public synchronized void registerAccountType(String[] types, String packageName) {
    for (String type : types) {
      // A later registration of the same type replaces the package that registered it.
      authenticators.put(type, packageName);
    }
    save();
  }

  /** Copies the calling user's account to userId (enabled) or removes it from there. */
  public synchronized void setAccountAsUser(IBinder binder, Account account, boolean enabled, int userId) throws RemoteException {
    // Removal acts on userId directly, without checking that the calling user has the account.
    if (!enabled) {
      answer(binder, result(remove(userId, account)));
      return;
    }
    Rec from = find(callingUser(), account);
    // add copies the password and the visibility entries into the new record and already saves and
    // notifies userId's listeners, before user data and tokens are copied.
    boolean added = from != null && add(userId, account, from.password, null, from.visibility);
    if (added) {
      // Cannot be null, since add has just inserted this record.
      Rec to = find(userId, account);
      to.data.putAll(from.data);
      to.tokens.putAll(from.tokens);
      // Saved a second time so the copied data and tokens reach the file.
      save();
    }
    answer(binder, result(added));
  }

  public synchronized void hasFeatures(IBinder binder, Account account, String[] features, String packageName) throws RemoteException {
    // True only for an existing account and an empty or null feature list.
    answer(binder, result(find(callingUser(), account) != null && noFeatures(features)));
  }

  /** True when options' password (if any) matches and a token of authTokenType (if any) is held. */
  public synchronized boolean isCredentialValid(Account account, String authTokenType, Bundle options) {
    Rec r = find(callingUser(), account);
    // A password check applies only when options holds KEY_PASSWORD; with options {password:"p"},
    // stored "p" and token type "t" present, the result is true.
    return r != null && (options == null || !options.containsKey(KEY_PASSWORD) || Objects.equals(options.getString(KEY_PASSWORD), r.password))
        && (authTokenType == null || r.tokens.containsKey(authTokenType));
  }

  /** Tells binder of changes to accounts of accountType. */
  public synchronized void addAccountCallback(IBinder binder, String accountType, String[] features, String packageName) {
    // The null account means every account of accountType.
    listeners.add(new Listener(binder, callingUser(), null, accountType));
  }

  /** Puts options' strings into the account's user data; a new KEY_ACCOUNT_NAME renames it. */
  public synchronized void editProperties(IBinder binder, Account account, String accountType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    int user = callingUser();
    Rec r = find(user, account);
    String newName = options == null ? null : options.getString(KEY_ACCOUNT_NAME);
    // Fails before anything is written, so a refused edit leaves the record untouched; renaming to
    // the account's current name also fails, since find returns this record itself.
    if (r == null || (!TextUtils.isEmpty(newName) && find(user, new Account(newName, r.type)) != null)) {
      fail(binder, "can't edit account");
      return;
    }
    if (options != null) {
      for (String key : options.keySet()) {
        // KEY_ACCOUNT_NAME is not stored as user data, and non-string values are skipped.
        if (!key.equals(KEY_ACCOUNT_NAME) && options.getString(key) != null) {
          r.data.put(key, options.getString(key));
        }
      }
    }
    if (TextUtils.isEmpty(newName)) {
      save();
    } else {
      // The old name goes to previous for getPreviousName; changed gets the old account to match
      // listeners and the new one to report.
      r.previous = r.name;
      r.name = newName;
      changed(user, account, r.account());
    }
    answer(binder, result(r.account()));
  }

  /** The user data value under key as a number, 0 if absent. */
  public synchronized int getAccountFlags(Account account, String key) {
    // Calls another synchronized method of this service; the lock is reentrant. "12" gives 12,
    // while "x" throws NumberFormatException and gives 0.
    String value = getUserDataValue(account, key);
    try {
      return value == null ? 0 : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public synchronized String getPreviousName(Account account) {
    Rec r = find(callingUser(), account);
    return r == null ? null : r.previous;
  }

  public synchronized void setAuthToken(Account account, String authTokenType, String authToken) {
    Rec r = find(callingUser(), account);
    if (r == null) {
      return;
    }
    // A null token removes the type's entry instead of storing null.
    if (authToken == null) {
      r.tokens.remove(authTokenType);
    } else {
      r.tokens.put(authTokenType, authToken);
    }
    save();
  }

  public synchronized String getAuthTokenLabel(Account account, String authTokenType) {
    Rec r = find(callingUser(), account);
    // The label returned is the token type itself, and only while a token of that type is held.
    return r != null && r.tokens.containsKey(authTokenType) ? authTokenType : null;
  }

  /** The user's answer to packageName's request for access to the calling user's accounts. */
  public synchronized void requestAccountAccess(IBinder binder, String packageName, boolean granted) throws RemoteException {
    int user = callingUser();
    for (Rec r : accounts) {
      if (r.user == user) {
        // Sets the visibility on every account of the calling user, not per account type; the
        // answer carries granted.
        r.visibility.put(packageName, granted ? VISIBILITY_USER_MANAGED_VISIBLE : VISIBILITY_USER_MANAGED_NOT_VISIBLE);
      }
    }
    save();
    answer(binder, result(granted));
  }
}
