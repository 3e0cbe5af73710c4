/*
 * Exposes Google account actions as JSON replies: listing stored Google accounts from the
 * database, launching GoogleSignInActivity, and signing out of or revoking access for a named
 * account. Each public entry point stores the caller's listener in the shared
 * mDefaultResultListener, starts an asynchronous task or activity, and answers once, then clears
 * the listener. Because one singleton holds one listener, a second request started before the
 * first replies makes the first reply go to the second caller, and the second then gets nothing.
 * Sign-in completes only when the hosting Activity forwards its onActivityResult here.
 */
package com.wellevel.ems.plugins;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.wellevel.ems.database.entity.ExternalAccountEntity;
import com.wellevel.ems.google.GoogleSignInActivity;
import com.wellevel.ems.model.plugin.PluginResultData;
import com.wellevel.ems.network.gson.GsonFactory;
import com.wellevel.ems.tasks.OnCompleteListener;
import com.wellevel.ems.tasks.Task;
import com.wellevel.ems.tasks.TaskDatabaseExternalAccountSelect;
import com.wellevel.ems.tasks.TaskGoogleRevokeAccess;
import com.wellevel.ems.tasks.TaskGoogleSignOut;

import java.util.List;

import timber.log.Timber;

/***
 * EMS 의 Google 계정 관련 Task 를 View 레이어(Activity 등의 ApplicationContext 를 가진 컴포넌트들)으로 행위를 처리하도록 하기 위한 클래스
 * */
public class MPluginGoogleAuth extends MPluginBase {

  /**
   * Request code passed to startActivityForResult and checked in onActivityResult; any other
   * request code is ignored there.
   */
  public static final int RC_SIGN_IN = 41137;

  /**
   * These plugin-specific codes are outside makeResultCode's known set, so their default message
   * would be RESULT_MSG_UNKNOWN; each failure path passes the constant's name as the message
   * instead.
   */
  public static final int RESULT_CODE_ERR_GET_ACCOUNTS = -1000;
  public static final int RESULT_CODE_ERR_SIGN_IN = -2000;
  public static final int RESULT_CODE_ERR_USER_CANCEL = -2001;
  public static final int RESULT_CODE_ERR_SIGN_OUT = -3000;
  public static final int RESULT_CODE_ERR_REVOKE_ACCESS = -4000;

  private static final String TAG = "MPluginGoogleAuth";

  private static MPluginGoogleAuth sInstance;

  /**
   * Lazily creates the only instance; synchronized so that concurrent first calls cannot build
   * two.
   */
  public static synchronized MPluginGoogleAuth getInstance() {
    if (sInstance == null) {
      sInstance = new MPluginGoogleAuth();
    }
    return sInstance;
  }

  @SuppressWarnings("UnusedParameters")
  private MPluginGoogleAuth() {
  }

  /**
   * RESULT_OK replies with success and the signed-in account, and RESULT_CANCELED replies with
   * -2001; any other result code sends nothing and leaves the listener set.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Timber.i("onActivityResult(int requestCode, int resultCode, Intent data)");
    Timber.d("requestCode = " + requestCode);
    Timber.d("resultCode = " + resultCode);
    Timber.d("data = " + data);

    if (requestCode == RC_SIGN_IN) {
      switch (resultCode) {
        case Activity.RESULT_OK:
          if (mDefaultResultListener != null) {
            ResultMessage resultMessage = new ResultMessage();
            makeResultCode(resultMessage, RESULT_CODE_SUCCESS);
            // Reads the GoogleSignInAccount parcelable from the "account" extra;
            // PluginResultDataSignIn.success then copies its name and type into an
            // ExternalAccountEntity.
            GoogleSignInAccount account = data.getParcelableExtra("account");
            resultMessage.resultData = PluginResultDataSignIn.success(account);
            mDefaultResultListener.onResult(GsonFactory.newDefault().toJson(resultMessage));
            // Cleared by hand because this path builds its reply directly instead of going through
            // responseListener.
            mDefaultResultListener = null;
          }
          break;
        case Activity.RESULT_CANCELED:
          responseListener(RESULT_CODE_ERR_USER_CANCEL, "RESULT_CODE_ERR_USER_CANCEL");
          break;
      }
    }
  }

  public void getAccounts(final Context context, final ResultListener resultListener) {
    Timber.i("getAccounts(final Context context, final ResultListener resultListener)");
    Timber.d("resultListener = " + resultListener);

    mDefaultResultListener = resultListener;

    // "com.google" is the Android account type for Google accounts; the lookup runs as a task, and
    // its completion callback forwards to responseGetAccounts.
    new TaskDatabaseExternalAccountSelect(context.getApplicationContext(), "com.google").execute()
        .addOnCompleteListener(new OnCompleteListener<List<ExternalAccountEntity>>() {
          @Override
          public void onComplete(Task<List<ExternalAccountEntity>> task) {
            responseGetAccounts(task);
          }
        });
  }

  public void startSignInActivity(final Context context, final ResultListener resultListener) {
    Timber.i("startSignInActivity(final Context context, final ResultListener resultListener)");
    Timber.d("resultListener = " + resultListener);

    mDefaultResultListener = resultListener;

    // The context must be an Activity because the launch below casts it, and the result returns to
    // that Activity's onActivityResult, which has to call this class's onActivityResult.
    Intent intent = new Intent(context, GoogleSignInActivity.class);

    // PendingIntent 를 사용하지 않고 정상적으로 Result 를 받도록 하기 위해서는 반드시 Activity startActivityForResult 로만 사용해야 한다.
    ((Activity) context).startActivityForResult(intent, RC_SIGN_IN);
  }

  public void signOut(final Context context, final String accountName, final ResultListener resultListener) {
    Timber.i("signOut(final Context context, final String accountName, final MPluginBase.ResultListener resultListener)");
    Timber.d("accountName = " + accountName);
    Timber.d("resultListener = " + resultListener);

    mDefaultResultListener = resultListener;

    new TaskGoogleSignOut(context.getApplicationContext(), accountName).execute()
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            // A failed task answers -3000 with its name as msg; otherwise responseListener(0)
            // keeps the default "success" because the message is empty.
            if (task.isFailed()) {
              responseListener(RESULT_CODE_ERR_SIGN_OUT, "RESULT_CODE_ERR_SIGN_OUT");
            } else {
              responseListener(RESULT_CODE_SUCCESS);
            }
          }
        });
  }

  public void revokeAccess(final Context context, final String accountName, final ResultListener resultListener) {
    Timber.i("revokeAccess(final Context context, final String accountName, final MPluginBase.ResultListener resultListener)");
    Timber.d("accountName = " + accountName);
    Timber.d("resultListener = " + resultListener);

    mDefaultResultListener = resultListener;

    new TaskGoogleRevokeAccess(context.getApplicationContext(), accountName).execute()
        .addOnCompleteListener(new OnCompleteListener<Void>() {
          @Override
          public void onComplete(Task<Void> task) {
            // Same reply shape as signOut, with -4000 on failure.
            if (task.isFailed()) {
              responseListener(RESULT_CODE_ERR_REVOKE_ACCESS, "RESULT_CODE_ERR_REVOKE_ACCESS");
            } else {
              responseListener(RESULT_CODE_SUCCESS);
            }
          }
        });
  }

  /**
   * Failure answers -1000; success wraps the task's account list as resultData and clears the
   * listener after the single reply.
   */
  private void responseGetAccounts(Task<List<ExternalAccountEntity>> task) {
    if (task.isFailed()) {
      responseListener(RESULT_CODE_ERR_GET_ACCOUNTS, "RESULT_CODE_ERR_GET_ACCOUNTS");
    } else {
      if (mDefaultResultListener != null) {
        ResultMessage resultMessage = new ResultMessage();
        makeResultCode(resultMessage, RESULT_CODE_SUCCESS);

        resultMessage.resultData = new PluginResultDataAccounts(task.getResult());
        mDefaultResultListener.onResult(GsonFactory.newDefault().toJson(resultMessage));
        mDefaultResultListener = null;
      }
    }
  }

  /**
   * resultData payload for sign-in: the canceled and successful flags plus the account, or null
   * when none is known.
   */
  private static class PluginResultDataSignIn extends PluginResultData {

    private boolean canceled;
    private boolean successful;
    private ExternalAccountEntity account;

    public PluginResultDataSignIn(boolean canceled, boolean successful, ExternalAccountEntity account) {
      this.canceled = canceled;
      this.successful = successful;
      this.account = account;
    }

    public static PluginResultDataSignIn canceled() {
      return new PluginResultDataSignIn(true, false, null);
    }

    public static PluginResultDataSignIn success(GoogleSignInAccount account) {
      // getAccount() can return null, and in that case the payload reports success with no
      // account.
      Account acc = account.getAccount();
      ExternalAccountEntity externalAccount = acc == null ? null : new ExternalAccountEntity(acc.name, acc.type);
      return new PluginResultDataSignIn(false, true, externalAccount);
    }
  }

  /**
   * resultData payload that holds the account list from the database select as it was returned.
   */
  private static class PluginResultDataAccounts extends PluginResultData {

    private List<ExternalAccountEntity> accounts;

    public PluginResultDataAccounts(List<ExternalAccountEntity> accounts) {
      this.accounts = accounts;
    }
  }
}
