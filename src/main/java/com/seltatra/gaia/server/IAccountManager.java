/*
 * Defines a Binder IPC contract for account operations, together with both ends of its wire
 * protocol. The client-side Proxy flattens each call into a Parcel and sends it under a
 * transaction code. The server-side Stub.onTransact reads the arguments back in the same order and
 * dispatches to the abstract methods a subclass supplies. Stub.asInterface chooses between them:
 * it returns the local object when caller and implementation share a process, and a Proxy
 * otherwise. DESCRIPTOR and the TRANSACTION_ codes are the state both sides must agree on,
 * ParcelHelper carries nullable Parcelables behind a presence flag, and DefaultImpl answers every
 * call with a null, false, zero or empty result.
 */
package com.seltatra.gaia.server;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Each method can be called directly on a local implementation or through a Proxy. In the Proxy
 * case the calling thread blocks until the remote side replies. A transport failure surfaces as a
 * RemoteException, and an exception recorded by the remote side is rethrown from the reply.
 */
public interface IAccountManager extends IInterface {
  /**
   * The descriptor used by the Stub constructor, asInterface, onTransact and every Proxy call;
   * enforceInterface rejects a call written with another.
   */
  String DESCRIPTOR = "com.seltatra.gaia.server.IAccountManager";

  void setPassword(IBinder binder, Account account, String password) throws RemoteException;

  Account[] getAccountsByType(String type, String packageName) throws RemoteException;

  /**
   * Every method here that takes an IBinder returns void. The binder travels as a strong
   * reference, so the receiving side gets a handle to the caller's object, while the return value
   * carries no answer.
   */
  void getAuthToken(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException;

  String getPassword(Account account) throws RemoteException;

  void getAuthTokenAsUser(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException;

  void invalidateAuthToken(String accountType, String authToken) throws RemoteException;

  void confirmCredentials(IBinder binder, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException;

  Account[] getAccountsByTypeAsUser(String type, int userId, String packageName) throws RemoteException;

  void addAccount(IBinder binder, Bundle options, boolean expectActivityLaunch, Bundle extras, int userId) throws RemoteException;

  /**
   * Through a Proxy the raw Map is sent with Parcel.writeMap and rebuilt on the receiving side as
   * a HashMap by readHashMap. Its keys and values must therefore be types that Parcel.writeValue
   * can write.
   */
  boolean addAccountExplicitly(Account account, String password, Bundle extras, Map visibility) throws RemoteException;

  AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

  Account[] getAccountsByTypeForPackage(String type, String packageName, String callingPackage) throws RemoteException;

  void registerAccountListener(IBinder binder, Account account, boolean enabled) throws RemoteException;

  void clearPassword(Account account) throws RemoteException;

  void startAddAccountSession(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException;

  void updateCredentials(IBinder binder, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

  void setAccountsForPackage(IBinder binder, String packageName, String[] types, String callingPackage) throws RemoteException;

  void setAccountsVisibility(String[] names, String packageName) throws RemoteException;

  Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) throws RemoteException;

  void setUserData(Account account, String key, String value) throws RemoteException;

  boolean isAccountRemovable(Account account) throws RemoteException;

  /**
   * Declared as a raw Map, but the Proxy hands back a HashMap rebuilt from the reply, or null when
   * the implementation returned null.
   */
  Map getPackageAccounts(String packageName, String type) throws RemoteException;

  void removeAccountAsUser(IBinder binder, Account account, String packageName) throws RemoteException;

  void removeAccountListener(IBinder binder, String packageName, String type) throws RemoteException;

  void clearAuthToken(Account account, String authTokenType) throws RemoteException;

  String getUserDataValue(Account account, String key) throws RemoteException;

  boolean removeAccountExplicitly(Account account) throws RemoteException;

  void getAuthTokenForAccount(IBinder binder, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException;

  void setAccountVisibility(Account account, String packageName, int visibility, boolean notify) throws RemoteException;

  /**
   * The answer crosses the process boundary as an int. The Stub writes 1 or 0, and the Proxy reads
   * any nonzero value as true.
   */
  boolean getAccountVisibility(Account account, String packageName, int visibility) throws RemoteException;

  Map getAllUserData(Account account) throws RemoteException;

  void registerAccountType(String[] types, String packageName) throws RemoteException;

  void setAccountAsUser(IBinder binder, Account account, boolean enabled, int userId) throws RemoteException;

  void hasFeatures(IBinder binder, Account account, String[] features, String packageName) throws RemoteException;

  boolean isCredentialValid(Account account, String authTokenType, Bundle options) throws RemoteException;

  void addAccountCallback(IBinder binder, String accountType, String[] features, String packageName) throws RemoteException;

  void editProperties(IBinder binder, Account account, String accountType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

  /**
   * The int result is passed through unchanged in both directions, with no boolean conversion.
   */
  int getAccountFlags(Account account, String key) throws RemoteException;

  String getPreviousName(Account account) throws RemoteException;

  void setAuthToken(Account account, String authTokenType, String authToken) throws RemoteException;

  String getAuthTokenLabel(Account account, String authTokenType) throws RemoteException;

  /**
   * The granted flag is encoded as 1 or 0 after the package name, the same order onTransact reads
   * it back.
   */
  void requestAccountAccess(IBinder binder, String packageName, boolean granted) throws RemoteException;

  // A leading int flag marks whether a non-null object follows in the parcel.
  class ParcelHelper {
    /**
     * Takes an untyped Creator and returns Object, so the caller must cast the result. It reads
     * the same flagged format as readTypedObject, to which it delegates.
     */
    public static Object readTypedValue(Parcel parcel, Parcelable.Creator creator) {
      return readTypedObject(parcel, creator);
    }

    /**
     * Delegates to writeTypedObject, so the output is identical. The flags value is handed
     * unchanged to the object's writeToParcel.
     */
    public static void writeTypedValue(Parcel parcel, Parcelable parcelable, int flags) {
      writeTypedObject(parcel, parcelable, flags);
    }

    /**
     * Any nonzero flag counts as present, so a flag other than 1 still makes the creator read an
     * object. With a flag of 0 nothing more is consumed and null comes back. For example, an int 0
     * followed by a string reads as null and leaves the string as the next item for the caller.
     */
    public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
      return parcel.readInt() != 0?creator.createFromParcel(parcel):null;
    }

    /**
     * Writes 1 followed by the object's own fields, or just 0 for null. Each readTypedObject on
     * the other side consumes exactly what one call here produced, so Proxy writes and Stub reads
     * must pair one for one and in the same order.
     */
    public static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
      if(parcelable != null) {
        parcel.writeInt(1);
        parcelable.writeToParcel(parcel, flags);
      } else {
        parcel.writeInt(0);
      }

    }
  }

  abstract class Stub extends Binder implements IAccountManager {
    /**
     * The switch in onTransact and the Proxy methods both use these constants, so a code is
     * changed here alone. Each code must stay unique and within 1 to 16777215.
     */
    public static final int TRANSACTION_isCredentialValid = 11;
    public static final int TRANSACTION_clearPassword = 19;
    public static final int TRANSACTION_registerAccountListener = 12;
    public static final int TRANSACTION_setAccountAsUser = 13;
    public static final int TRANSACTION_setUserData = 20;
    public static final int TRANSACTION_removeAccountExplicitly = 14;
    public static final int TRANSACTION_setAccountVisibility = 21;
    public static final int TRANSACTION_getAuthTokenForAccount = 22;
    public static final int TRANSACTION_startAddAccountSession = 23;
    public static final int TRANSACTION_getAuthTokenAsUser = 24;
    public static final int TRANSACTION_editProperties = 25;
    public static final int TRANSACTION_requestAccountAccess = 26;
    public static final int TRANSACTION_confirmCredentials = 27;
    public static final int TRANSACTION_invalidateAuthToken = 15;
    public static final int TRANSACTION_isAccountRemovable = 28;
    public static final int TRANSACTION_getUserDataValue = 16;
    public static final int TRANSACTION_removeAccountListener = 29;
    public static final int TRANSACTION_setAuthToken = 17;
    public static final int TRANSACTION_setPassword = 30;
    public static final int TRANSACTION_getPreviousName = 31;
    /**
     * getPassword holds code 1, which equals IBinder.FIRST_CALL_TRANSACTION, the lowest code for
     * which onTransact checks the interface token.
     */
    public static final int TRANSACTION_getPassword = 1;
    public static final int TRANSACTION_getAuthToken = 32;
    public static final int TRANSACTION_getAuthTokenLabel = 2;
    public static final int TRANSACTION_updateCredentials = 33;
    public static final int TRANSACTION_getAuthenticatorTypes = 3;
    public static final int TRANSACTION_addAccount = 34;
    public static final int TRANSACTION_removeAccountAsUser = 35;
    public static final int TRANSACTION_getAccountsByType = 4;
    public static final int TRANSACTION_getAllUserData = 36;
    public static final int TRANSACTION_getAccountsForPackage = 5;
    public static final int TRANSACTION_addAccountExplicitly = 37;
    public static final int TRANSACTION_getAccountVisibility = 38;
    public static final int TRANSACTION_getAccountsByTypeForPackage = 6;
    public static final int TRANSACTION_getAccountFlags = 39;
    public static final int TRANSACTION_getAccountsByTypeAsUser = 7;
    public static final int TRANSACTION_getPackageAccounts = 40;
    public static final int TRANSACTION_clearAuthToken = 18;
    public static final int TRANSACTION_setAccountsVisibility = 41;
    /**
     * 42 is the highest code in this list, and the constants are declared out of numeric order. A
     * new method needs a code that is not already taken here.
     */
    public static final int TRANSACTION_registerAccountType = 42;
    public static final int TRANSACTION_hasFeatures = 8;
    public static final int TRANSACTION_setAccountsForPackage = 9;
    public static final int TRANSACTION_addAccountCallback = 10;

    /**
     * attachInterface records this object under DESCRIPTOR, which lets queryLocalInterface in
     * asInterface find it and skip the Proxy for callers in the same process. Without this call
     * asInterface would wrap even a local Stub in a Proxy and send every call through a Parcel.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null, not a Proxy around null. A binder from another process returns
     * null from queryLocalInterface, so a new Proxy wraps it. This Stub passed in-process is
     * returned as itself, and the instanceof check keeps an object registered under the same
     * descriptor but of another type from being cast. Each remote call creates a fresh Proxy, so
     * two calls with one binder give distinct Proxy objects that share the same mRemote.
     */
    public static IAccountManager asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      } else {
        IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        return localInterface != null && localInterface instanceof IAccountManager ? (IAccountManager)localInterface : new Proxy(binder);
      }
    }

    /**
     * For each code, reads the arguments in exactly the order the Proxy counterpart wrote them,
     * calls the implementation, then writes a no-exception header followed by any return value.
     * Returning true tells the Binder framework the code was handled. The reply must be laid out
     * exactly as the matching Proxy method reads it back.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only codes in the user call range carry an interface token. System codes such as
      // INTERFACE_TRANSACTION lie above LAST_CALL_TRANSACTION and arrive without one, so enforcing
      // a token on them would reject valid requests.
      if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }

      // Holds the account parsed in the isCredentialValid case, which reads its arguments into
      // locals before the call. The other cases read inline.
      Account account;
      // INTERFACE_TRANSACTION: answer with the descriptor
      if(code == INTERFACE_TRANSACTION) {
        // The reply holds only the descriptor string with no exception header, matching the plain
        // string that a descriptor query reads back.
        reply.writeString(DESCRIPTOR);
        return true;
      } else {
        // Most cases read their arguments inside the call's argument list, which relies on Java
        // evaluating arguments left to right. Reordering a method's parameters without changing
        // the Proxy's write order would still parse, but would feed values into the wrong
        // parameters.
        switch(code) {
          case TRANSACTION_getPassword:
            // The account is read together with its presence flag, so a Proxy call with a null
            // account arrives here as null instead of failing in the parcel.
            String password = this.getPassword(ParcelHelper.readTypedObject(data, Account.CREATOR));
            reply.writeNoException();
            // The value follows the header. Proxy.getPassword calls readException first, which
            // consumes that header, and then readString returns this value, with null
            // round-tripping as null.
            reply.writeString(password);
            return true;
          case TRANSACTION_getAuthTokenLabel:
            String label = this.getAuthTokenLabel(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString());
            reply.writeNoException();
            reply.writeString(label);
            return true;
          case TRANSACTION_getAuthenticatorTypes:
            AuthenticatorDescription[] authenticatorTypes = this.getAuthenticatorTypes(data.readInt());
            reply.writeNoException();
            // PARCELABLE_WRITE_RETURN_VALUE is passed to each element's writeToParcel to mark it
            // as a return value. A null array is written with length -1, which createTypedArray on
            // the Proxy side turns back into null, and an empty array stays empty.
            reply.writeTypedArray(authenticatorTypes, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
          case TRANSACTION_getAccountsByType:
            Account[] accountsByType = this.getAccountsByType(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeTypedArray(accountsByType, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
          case TRANSACTION_getAccountsForPackage:
            Account[] accountsForPackage = this.getAccountsForPackage(data.readString(), data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeTypedArray(accountsForPackage, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
          case TRANSACTION_getAccountsByTypeForPackage:
            // Three strings in a row. Their meaning rests only on position: type, packageName,
            // then callingPackage.
            Account[] accountsByTypeForPackage = this.getAccountsByTypeForPackage(data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeTypedArray(accountsByTypeForPackage, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
          case TRANSACTION_getAccountsByTypeAsUser:
            // Here the int sits between the two strings, mirroring the (type, userId, packageName)
            // signature. The Proxy writes them in that same mixed order.
            Account[] accountsByTypeAsUser = this.getAccountsByTypeAsUser(data.readString(), data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeTypedArray(accountsByTypeAsUser, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
          case TRANSACTION_hasFeatures:
            // readStrongBinder hands the implementation a reference to the caller's binder object.
            // createStringArray returns null when the Proxy wrote a null array. No value follows
            // the header because the method returns void.
            this.hasFeatures(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.createStringArray(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_setAccountsForPackage:
            this.setAccountsForPackage(data.readStrongBinder(), data.readString(), data.createStringArray(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_addAccountCallback:
            this.addAccountCallback(data.readStrongBinder(), data.readString(), data.createStringArray(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_isCredentialValid:
            // Worked read order: the account's flag and fields, then authTokenType, then the
            // options Bundle with its own flag. A Proxy call isCredentialValid(acc, "t", null)
            // writes 1, acc's fields, "t", 0 and is read back here as acc, "t", null.
            account = ParcelHelper.readTypedObject(data, Account.CREATOR);
            String authTokenType = data.readString();
            Bundle options = ParcelHelper.readTypedObject(data, Bundle.CREATOR);
            boolean credentialValid = this.isCredentialValid(account, authTokenType, options);
            reply.writeNoException();
            // Booleans go out as int 1 or 0, and the Proxy treats any nonzero int as true.
            reply.writeInt(credentialValid?1:0);
            return true;
          case TRANSACTION_registerAccountListener:
            // The enabled flag is decoded as readInt() != 0, matching the 1 or 0 the Proxy writes.
            this.registerAccountListener(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.readInt() != 0);
            reply.writeNoException();
            return true;
          case TRANSACTION_setAccountAsUser:
            // Two ints follow the account: first the enabled flag, then the user id. Swapping them
            // would still parse, but each value would land in the other's meaning.
            this.setAccountAsUser(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.readInt() != 0, data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_removeAccountExplicitly:
            // The boolean result is written only after the implementation returns. The Proxy reads
            // it as an int following the exception header.
            boolean removed = this.removeAccountExplicitly(ParcelHelper.readTypedObject(data, Account.CREATOR));
            reply.writeNoException();
            reply.writeInt(removed?1:0);
            return true;
          case TRANSACTION_invalidateAuthToken:
            this.invalidateAuthToken(data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_getUserDataValue:
            String userDataValue = this.getUserDataValue(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString());
            reply.writeNoException();
            reply.writeString(userDataValue);
            return true;
          case TRANSACTION_setAuthToken:
            // The two strings are authTokenType followed by the token itself, the order
            // Proxy.setAuthToken writes them.
            this.setAuthToken(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_clearAuthToken:
            this.clearAuthToken(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_clearPassword:
            this.clearPassword(ParcelHelper.readTypedObject(data, Account.CREATOR));
            reply.writeNoException();
            return true;
          case TRANSACTION_setUserData:
            this.setUserData(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_setAccountVisibility:
            // Order is account, packageName, the raw visibility int, then the notify flag as 1 or
            // 0. The visibility int is passed through with no range check here.
            this.setAccountVisibility(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
          case TRANSACTION_getAuthTokenForAccount:
            // Two boolean ints in a row, notifyOnAuthFailure read before expectActivityLaunch,
            // matching the Proxy's write order. The options Bundle is read last with its own flag.
            this.getAuthTokenForAccount(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), data.readInt() != 0, data.readInt() != 0, ParcelHelper.readTypedObject(data, Bundle.CREATOR));
            reply.writeNoException();
            return true;
          case TRANSACTION_startAddAccountSession:
            // Layout: binder, account type, token type, feature array, launch flag, options.
            // getAuthToken below reads the same fields under its own code.
            this.startAddAccountSession(data.readStrongBinder(), data.readString(), data.readString(), data.createStringArray(), data.readInt() != 0, ParcelHelper.readTypedObject(data, Bundle.CREATOR));
            reply.writeNoException();
            return true;
          case TRANSACTION_getAuthTokenAsUser:
            // userId is the final read, after the options Bundle. That extra trailing int is the
            // only layout difference from startAddAccountSession and getAuthToken.
            this.getAuthTokenAsUser(data.readStrongBinder(), data.readString(), data.readString(), data.createStringArray(), data.readInt() != 0, ParcelHelper.readTypedObject(data, Bundle.CREATOR), data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_editProperties:
            this.editProperties(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), data.readInt() != 0, ParcelHelper.readTypedObject(data, Bundle.CREATOR));
            reply.writeNoException();
            return true;
          case TRANSACTION_requestAccountAccess:
            this.requestAccountAccess(data.readStrongBinder(), data.readString(), data.readInt() != 0);
            reply.writeNoException();
            return true;
          case TRANSACTION_confirmCredentials:
            // Here the options Bundle is read before the boolean flag, because confirmCredentials
            // declares its parameters in that order. Then comes the trailing userId.
            this.confirmCredentials(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), ParcelHelper.readTypedObject(data, Bundle.CREATOR), data.readInt() != 0, data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_isAccountRemovable:
            boolean removable = this.isAccountRemovable(ParcelHelper.readTypedObject(data, Account.CREATOR));
            reply.writeNoException();
            reply.writeInt(removable?1:0);
            return true;
          case TRANSACTION_removeAccountListener:
            this.removeAccountListener(data.readStrongBinder(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_setPassword:
            // Binder, account, then the password string. A null password round-trips as null
            // through readString.
            this.setPassword(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_getPreviousName:
            String previousName = this.getPreviousName(ParcelHelper.readTypedObject(data, Account.CREATOR));
            reply.writeNoException();
            reply.writeString(previousName);
            return true;
          case TRANSACTION_getAuthToken:
            this.getAuthToken(data.readStrongBinder(), data.readString(), data.readString(), data.createStringArray(), data.readInt() != 0, ParcelHelper.readTypedObject(data, Bundle.CREATOR));
            reply.writeNoException();
            return true;
          case TRANSACTION_updateCredentials:
            this.updateCredentials(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), data.readInt() != 0, ParcelHelper.readTypedObject(data, Bundle.CREATOR));
            reply.writeNoException();
            return true;
          case TRANSACTION_addAccount:
            // Two Bundles are read, each with its own presence flag, around the
            // expectActivityLaunch int: options, flag, extras, then userId.
            this.addAccount(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Bundle.CREATOR), data.readInt() != 0, ParcelHelper.readTypedObject(data, Bundle.CREATOR), data.readInt());
            reply.writeNoException();
            return true;
          case TRANSACTION_removeAccountAsUser:
            this.removeAccountAsUser(data.readStrongBinder(), ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_getAllUserData:
            Map allUserData = this.getAllUserData(ParcelHelper.readTypedObject(data, Account.CREATOR));
            reply.writeNoException();
            // writeMap encodes each entry with writeValue. A null map is written as a count of -1,
            // and readHashMap on the Proxy side returns null for it.
            reply.writeMap(allUserData);
            return true;
          case TRANSACTION_addAccountExplicitly:
            // The visibility map is rebuilt with the class loader of this Stub's concrete class. A
            // Parcelable or Serializable value in it must be loadable from that loader.
            boolean added = this.addAccountExplicitly(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), ParcelHelper.readTypedObject(data, Bundle.CREATOR), data.readHashMap(this.getClass().getClassLoader()));
            reply.writeNoException();
            reply.writeInt(added?1:0);
            return true;
          case TRANSACTION_getAccountVisibility:
            boolean visible = this.getAccountVisibility(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString(), data.readInt());
            reply.writeNoException();
            reply.writeInt(visible?1:0);
            return true;
          case TRANSACTION_getAccountFlags:
            // The int result is written as is, the one case that returns a plain int rather than a
            // boolean encoded as an int.
            int accountFlags = this.getAccountFlags(ParcelHelper.readTypedObject(data, Account.CREATOR), data.readString());
            reply.writeNoException();
            reply.writeInt(accountFlags);
            return true;
          case TRANSACTION_getPackageAccounts:
            Map packageAccounts = this.getPackageAccounts(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeMap(packageAccounts);
            return true;
          case TRANSACTION_setAccountsVisibility:
            // Reads the string array first, then the package name. registerAccountType below uses
            // the same layout, so only the transaction code tells the two apart.
            this.setAccountsVisibility(data.createStringArray(), data.readString());
            reply.writeNoException();
            return true;
          case TRANSACTION_registerAccountType:
            this.registerAccountType(data.createStringArray(), data.readString());
            reply.writeNoException();
            return true;
          default:
            // Unknown codes go to Binder's own handling, which answers a few system codes and
            // otherwise reports the code as not handled.
            return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Returns the Stub itself, so the object can be written into a Parcel or handed wherever an
     * IBinder is expected.
     */
    public IBinder asBinder() {
      return this;
    }

    /**
     * Every method follows one pattern. It obtains two pooled parcels and writes the interface
     * token and then the arguments. It transacts with flag 0, calls readException, reads any
     * result, and recycles both parcels in a finally block.
     */
    public static class Proxy implements IAccountManager {
      /**
       * The binder every call is sent through. It is set once in the constructor and returned by
       * asBinder.
       */
      public IBinder mRemote;

      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      /**
       * Returns the remote binder rather than this Proxy, so comparisons made through asBinder()
       * compare the underlying binder, not the wrapper objects.
       */
      public IBinder asBinder() {
        return this.mRemote;
      }

      /**
       * Answers from the local constant without a transaction.
       */
      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public void setPassword(IBinder binder, Account account, String password) throws RemoteException {
        // Parcel.obtain draws from a shared pool, so both parcels must be recycled. The finally
        // block does that even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          // The token must come first, because onTransact calls enforceInterface before reading
          // any argument.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(password);
          // Flag 0 makes this a two-way call: the thread blocks until onTransact returns, so even
          // a void method can report a remote exception.
          this.mRemote.transact(TRANSACTION_setPassword, data, reply, 0);
          // Consumes the header written by writeNoException, or rethrows an exception the remote
          // side recorded in its place.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public Account[] getAccountsByType(String type, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        Account[] result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(type);
          data.writeString(packageName);
          this.mRemote.transact(TRANSACTION_getAccountsByType, data, reply, 0);
          reply.readException();
          // Read only after readException succeeds. If it throws, result is never assigned and the
          // exception propagates once the finally block has recycled the parcels.
          result = reply.createTypedArray(Account.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void getAuthToken(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          data.writeString(accountType);
          data.writeString(authTokenType);
          // writeStringArray records -1 for a null array, which createStringArray on the Stub side
          // returns as null.
          data.writeStringArray(features);
          data.writeInt(expectActivityLaunch?1:0);
          // options may be null; the helper then writes only the 0 flag.
          ParcelHelper.writeTypedObject(data, options, 0);
          this.mRemote.transact(TRANSACTION_getAuthToken, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public String getPassword(Account account) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          this.mRemote.transact(TRANSACTION_getPassword, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void getAuthTokenAsUser(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          data.writeString(accountType);
          data.writeString(authTokenType);
          data.writeStringArray(features);
          data.writeInt(expectActivityLaunch?1:0);
          ParcelHelper.writeTypedObject(data, options, 0);
          // userId goes last, after options, the same final read position the Stub uses for this
          // code.
          data.writeInt(userId);
          this.mRemote.transact(TRANSACTION_getAuthTokenAsUser, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void invalidateAuthToken(String accountType, String authToken) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(accountType);
          data.writeString(authToken);
          this.mRemote.transact(TRANSACTION_invalidateAuthToken, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void confirmCredentials(IBinder binder, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          // The Bundle is written before the boolean to match confirmCredentials' parameter order,
          // the reverse of the getAuthToken layout.
          ParcelHelper.writeTypedObject(data, options, 0);
          data.writeInt(expectActivityLaunch?1:0);
          data.writeInt(userId);
          this.mRemote.transact(TRANSACTION_confirmCredentials, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public Account[] getAccountsByTypeAsUser(String type, int userId, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        Account[] result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(type);
          data.writeInt(userId);
          data.writeString(packageName);
          this.mRemote.transact(TRANSACTION_getAccountsByTypeAsUser, data, reply, 0);
          reply.readException();
          result = reply.createTypedArray(Account.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void addAccount(IBinder binder, Bundle options, boolean expectActivityLaunch, Bundle extras, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, options, 0);
          data.writeInt(expectActivityLaunch?1:0);
          // The second Bundle gets its own presence flag, so options and extras can each be null
          // independently.
          ParcelHelper.writeTypedObject(data, extras, 0);
          data.writeInt(userId);
          this.mRemote.transact(TRANSACTION_addAccount, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public boolean addAccountExplicitly(Account account, String password, Bundle extras, Map visibility) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(password);
          ParcelHelper.writeTypedObject(data, extras, 0);
          // Every key and value must be a type Parcel.writeValue accepts. Anything else makes
          // writeMap throw before transact is reached, and the finally block still recycles both
          // parcels.
          data.writeMap(visibility);
          this.mRemote.transact(TRANSACTION_addAccountExplicitly, data, reply, 0);
          reply.readException();
          // Any nonzero int reads as true; the Stub writes 1 or 0.
          result = reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        AuthenticatorDescription[] result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(userId);
          this.mRemote.transact(TRANSACTION_getAuthenticatorTypes, data, reply, 0);
          reply.readException();
          // The Creator must match the element type the Stub wrote with writeTypedArray, or the
          // elements would be read with the wrong layout.
          result = reply.createTypedArray(AuthenticatorDescription.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public Account[] getAccountsByTypeForPackage(String type, String packageName, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        Account[] result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(type);
          data.writeString(packageName);
          data.writeString(callingPackage);
          this.mRemote.transact(TRANSACTION_getAccountsByTypeForPackage, data, reply, 0);
          reply.readException();
          result = reply.createTypedArray(Account.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void registerAccountListener(IBinder binder, Account account, boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeInt(enabled?1:0);
          this.mRemote.transact(TRANSACTION_registerAccountListener, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void clearPassword(Account account) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          this.mRemote.transact(TRANSACTION_clearPassword, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void startAddAccountSession(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          data.writeString(accountType);
          data.writeString(authTokenType);
          data.writeStringArray(features);
          data.writeInt(expectActivityLaunch?1:0);
          ParcelHelper.writeTypedObject(data, options, 0);
          this.mRemote.transact(TRANSACTION_startAddAccountSession, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void updateCredentials(IBinder binder, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(authTokenType);
          data.writeInt(expectActivityLaunch?1:0);
          ParcelHelper.writeTypedObject(data, options, 0);
          this.mRemote.transact(TRANSACTION_updateCredentials, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void setAccountsForPackage(IBinder binder, String packageName, String[] types, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          data.writeString(packageName);
          // writeStringArray preserves null and empty arrays distinctly: -1 for null, 0 for an
          // empty array.
          data.writeStringArray(types);
          data.writeString(callingPackage);
          this.mRemote.transact(TRANSACTION_setAccountsForPackage, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void setAccountsVisibility(String[] names, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStringArray(names);
          data.writeString(packageName);
          this.mRemote.transact(TRANSACTION_setAccountsVisibility, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        Account[] result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(packageName);
          data.writeInt(uid);
          data.writeString(callingPackage);
          this.mRemote.transact(TRANSACTION_getAccountsForPackage, data, reply, 0);
          reply.readException();
          result = reply.createTypedArray(Account.CREATOR);
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void setUserData(Account account, String key, String value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(key);
          data.writeString(value);
          this.mRemote.transact(TRANSACTION_setUserData, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public boolean isAccountRemovable(Account account) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          this.mRemote.transact(TRANSACTION_isAccountRemovable, data, reply, 0);
          reply.readException();
          result = reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public Map getPackageAccounts(String packageName, String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        HashMap result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(packageName);
          data.writeString(type);
          this.mRemote.transact(TRANSACTION_getPackageAccounts, data, reply, 0);
          reply.readException();
          // readHashMap uses the Proxy class's loader for any Parcelable or Serializable values.
          // The declared return type is Map, but what comes back is a HashMap, or null when the
          // Stub wrote a null map.
          result = reply.readHashMap(this.getClass().getClassLoader());
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void removeAccountAsUser(IBinder binder, Account account, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(packageName);
          this.mRemote.transact(TRANSACTION_removeAccountAsUser, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void removeAccountListener(IBinder binder, String packageName, String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          data.writeString(packageName);
          data.writeString(type);
          this.mRemote.transact(TRANSACTION_removeAccountListener, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void clearAuthToken(Account account, String authTokenType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(authTokenType);
          this.mRemote.transact(TRANSACTION_clearAuthToken, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public String getUserDataValue(Account account, String key) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(key);
          this.mRemote.transact(TRANSACTION_getUserDataValue, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public boolean removeAccountExplicitly(Account account) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          this.mRemote.transact(TRANSACTION_removeAccountExplicitly, data, reply, 0);
          reply.readException();
          result = reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void getAuthTokenForAccount(IBinder binder, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(authTokenType);
          // notifyOnAuthFailure is written before expectActivityLaunch. Swapping these two lines
          // would still transact without error but would flip the meaning of both flags on the
          // Stub side.
          data.writeInt(notifyOnAuthFailure?1:0);
          data.writeInt(expectActivityLaunch?1:0);
          ParcelHelper.writeTypedObject(data, options, 0);
          this.mRemote.transact(TRANSACTION_getAuthTokenForAccount, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void setAccountVisibility(Account account, String packageName, int visibility, boolean notify) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(packageName);
          // visibility is sent as a raw int, so any value, negative ones included, reaches the
          // implementation untouched.
          data.writeInt(visibility);
          data.writeInt(notify?1:0);
          this.mRemote.transact(TRANSACTION_setAccountVisibility, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public boolean getAccountVisibility(Account account, String packageName, int visibility) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(packageName);
          data.writeInt(visibility);
          this.mRemote.transact(TRANSACTION_getAccountVisibility, data, reply, 0);
          reply.readException();
          result = reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public Map getAllUserData(Account account) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        HashMap result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          this.mRemote.transact(TRANSACTION_getAllUserData, data, reply, 0);
          reply.readException();
          // Rebuilt from the reply the same way as in getPackageAccounts, with the same
          // class-loader rule for values.
          result = reply.readHashMap(this.getClass().getClassLoader());
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void registerAccountType(String[] types, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Same layout as setAccountsVisibility; only the transaction code separates the two
          // calls.
          data.writeStringArray(types);
          data.writeString(packageName);
          this.mRemote.transact(TRANSACTION_registerAccountType, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void setAccountAsUser(IBinder binder, Account account, boolean enabled, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          // enabled and userId are both ints on the wire, and only their order tells them apart.
          data.writeInt(enabled?1:0);
          data.writeInt(userId);
          this.mRemote.transact(TRANSACTION_setAccountAsUser, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void hasFeatures(IBinder binder, Account account, String[] features, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeStringArray(features);
          data.writeString(packageName);
          this.mRemote.transact(TRANSACTION_hasFeatures, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public boolean isCredentialValid(Account account, String authTokenType, Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(authTokenType);
          ParcelHelper.writeTypedObject(data, options, 0);
          this.mRemote.transact(TRANSACTION_isCredentialValid, data, reply, 0);
          reply.readException();
          // The Stub writes 1 or 0 after the exception header; any nonzero value is taken as true.
          result = reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void addAccountCallback(IBinder binder, String accountType, String[] features, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          data.writeString(accountType);
          data.writeStringArray(features);
          data.writeString(packageName);
          this.mRemote.transact(TRANSACTION_addAccountCallback, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void editProperties(IBinder binder, Account account, String accountType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(accountType);
          data.writeInt(expectActivityLaunch?1:0);
          ParcelHelper.writeTypedObject(data, options, 0);
          this.mRemote.transact(TRANSACTION_editProperties, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public int getAccountFlags(Account account, String key) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        int result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(key);
          this.mRemote.transact(TRANSACTION_getAccountFlags, data, reply, 0);
          reply.readException();
          // The int comes back unchanged, with no mapping to a boolean.
          result = reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public String getPreviousName(Account account) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          this.mRemote.transact(TRANSACTION_getPreviousName, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void setAuthToken(Account account, String authTokenType, String authToken) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(authTokenType);
          data.writeString(authToken);
          this.mRemote.transact(TRANSACTION_setAuthToken, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public String getAuthTokenLabel(Account account, String authTokenType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          ParcelHelper.writeTypedObject(data, account, 0);
          data.writeString(authTokenType);
          this.mRemote.transact(TRANSACTION_getAuthTokenLabel, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void requestAccountAccess(IBinder binder, String packageName, boolean granted) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeStrongBinder(binder);
          data.writeString(packageName);
          // granted is encoded as 1 or 0 after the package name, the order the Stub reads it.
          data.writeInt(granted?1:0);
          this.mRemote.transact(TRANSACTION_requestAccountAccess, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }
    }
  }

  /**
   * Implements every method with no behaviour: void methods return at once, object results are
   * null, booleans are false and the int is 0. asBinder returns null, so there is no binder to
   * send through a Parcel.
   */
  class DefaultImpl implements IAccountManager {
    public void setPassword(IBinder binder, Account account, String password) throws RemoteException {
    }

    public Account[] getAccountsByType(String type, String packageName) throws RemoteException {
      // Callers must allow for null here rather than an empty array.
      return null;
    }

    public void getAuthToken(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    }

    public String getPassword(Account account) throws RemoteException {
      return null;
    }

    public void getAuthTokenAsUser(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException {
    }

    public void invalidateAuthToken(String accountType, String authToken) throws RemoteException {
    }

    public void confirmCredentials(IBinder binder, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException {
    }

    public Account[] getAccountsByTypeAsUser(String type, int userId, String packageName) throws RemoteException {
      return null;
    }

    public void addAccount(IBinder binder, Bundle options, boolean expectActivityLaunch, Bundle extras, int userId) throws RemoteException {
    }

    public boolean addAccountExplicitly(Account account, String password, Bundle extras, Map visibility) throws RemoteException {
      return false;
    }

    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException {
      return null;
    }

    public Account[] getAccountsByTypeForPackage(String type, String packageName, String callingPackage) throws RemoteException {
      return null;
    }

    public void registerAccountListener(IBinder binder, Account account, boolean enabled) throws RemoteException {
    }

    public void clearPassword(Account account) throws RemoteException {
    }

    public void startAddAccountSession(IBinder binder, String accountType, String authTokenType, String[] features, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    }

    public void updateCredentials(IBinder binder, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    }

    public void setAccountsForPackage(IBinder binder, String packageName, String[] types, String callingPackage) throws RemoteException {
    }

    public void setAccountsVisibility(String[] names, String packageName) throws RemoteException {
    }

    public Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) throws RemoteException {
      return null;
    }

    public void setUserData(Account account, String key, String value) throws RemoteException {
    }

    public boolean isAccountRemovable(Account account) throws RemoteException {
      return false;
    }

    public Map getPackageAccounts(String packageName, String type) throws RemoteException {
      return null;
    }

    public void removeAccountAsUser(IBinder binder, Account account, String packageName) throws RemoteException {
    }

    public void removeAccountListener(IBinder binder, String packageName, String type) throws RemoteException {
    }

    public void clearAuthToken(Account account, String authTokenType) throws RemoteException {
    }

    public String getUserDataValue(Account account, String key) throws RemoteException {
      return null;
    }

    public boolean removeAccountExplicitly(Account account) throws RemoteException {
      return false;
    }

    public void getAuthTokenForAccount(IBinder binder, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    }

    public void setAccountVisibility(Account account, String packageName, int visibility, boolean notify) throws RemoteException {
    }

    public boolean getAccountVisibility(Account account, String packageName, int visibility) throws RemoteException {
      return false;
    }

    public Map getAllUserData(Account account) throws RemoteException {
      return null;
    }

    public void registerAccountType(String[] types, String packageName) throws RemoteException {
    }

    public void setAccountAsUser(IBinder binder, Account account, boolean enabled, int userId) throws RemoteException {
    }

    public void hasFeatures(IBinder binder, Account account, String[] features, String packageName) throws RemoteException {
    }

    public boolean isCredentialValid(Account account, String authTokenType, Bundle options) throws RemoteException {
      return false;
    }

    public void addAccountCallback(IBinder binder, String accountType, String[] features, String packageName) throws RemoteException {
    }

    public void editProperties(IBinder binder, Account account, String accountType, boolean expectActivityLaunch, Bundle options) throws RemoteException {
    }

    public int getAccountFlags(Account account, String key) throws RemoteException {
      // A zero here cannot be told apart from a remote implementation that returns 0.
      return 0;
    }

    public String getPreviousName(Account account) throws RemoteException {
      return null;
    }

    public void setAuthToken(Account account, String authTokenType, String authToken) throws RemoteException {
    }

    public String getAuthTokenLabel(Account account, String authTokenType) throws RemoteException {
      return null;
    }

    public void requestAccountAccess(IBinder binder, String packageName, boolean granted) throws RemoteException {
    }

    public IBinder asBinder() {
      // Null because no Binder object backs this implementation, and Stub.asInterface given this
      // value returns null.
      return null;
    }
  }
}
