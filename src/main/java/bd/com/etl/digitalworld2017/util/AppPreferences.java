/*
 * Persists and reads back the registered user's details with SharedPreferences across three
 * separate private files. saveUserInfo writes every field through one editor, getRegistrationField
 * and getUserSummary read them back, and isUserRegistered looks only at the saved success flag.
 * Every writer uses commit(), which writes synchronously and returns whether the write succeeded,
 * so callers learn the outcome but wait on disk I/O.
 */
package bd.com.etl.digitalworld2017.util;

import android.content.Context;
import android.content.SharedPreferences;

import bd.com.etl.digitalworld2017.model.RegistrationField;

/**
 * Stores the registered user's details in the "user_info" preferences file, plus the T-shirt
 * photo's path in the "tshirt" file and the reset flag in the "reset_prefs" file.
 */
public class AppPreferences {

    /**
     * All values go through one editor and one commit, so they are stored together; field must be
     * non-null, and a null string value removes that key instead of storing it.
     */
    public static boolean saveUserInfo(Context ctx, String passCode, RegistrationField field, boolean isSuccess,boolean winShirtSuccess)
    {
        SharedPreferences prefs             = ctx.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor     = prefs.edit();
        editor.putString("user_name",       field.getName());
        editor.putString("user_email",      field.getEmail());
        editor.putString("user_mobile",     field.getMobile());
        editor.putString("user_att_type",   field.getType());
        editor.putString("user_job_title",  field.getJob());
        editor.putString("user_job_company",field.getCompany());
        editor.putString("user_pass_code",  passCode);
        editor.putBoolean("user_success",   isSuccess);
        editor.putString("user_address",    field.getAddress());
        editor.putBoolean("win_shirt_success",winShirtSuccess);
        return editor.commit();
    }

    /**
     * Clears only the "user_info" file; the T-shirt photo path and the reset flag are left as they
     * were.
     */
    public static boolean clearUserInfo(Context ctx)
    {
        SharedPreferences prefs         = ctx.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        return editor.commit();
    }

    public static boolean isUserRegistered(Context ctx)
    {
        SharedPreferences prefs         = ctx.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        // False until a save with isSuccess true, and false again after clearUserInfo.
        return prefs.getBoolean("user_success", false);
    }

    /**
     * Returns {name, title, company, passCode} in that fixed order; any key never saved comes back
     * as null.
     */
    public static String[] getUserSummary(Context ctx){
        SharedPreferences prefs         = ctx.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        String name                     = prefs.getString("user_name", null);
        String title                    = prefs.getString("user_job_title", null);
        String company                  = prefs.getString("user_job_company", null);
        String passCode                 = prefs.getString("user_pass_code", null);

        return new String[] {name, title, company, passCode};
    }

    /**
     * Rebuilds the form fields only; the pass code and the two success flags are not put back into
     * the object.
     */
    public static RegistrationField getRegistrationField(Context ctx)
    {
        SharedPreferences prefs         = ctx.getSharedPreferences("user_info",Context.MODE_PRIVATE);
        RegistrationField field         = new RegistrationField();
        field.setName(prefs.getString("user_name", null));
        field.setMobile(prefs.getString("user_mobile", null));
        field.setEmail(prefs.getString("user_email", null));
        field.setJob(prefs.getString("user_job_title", null));
        field.setCompany(prefs.getString("user_job_company", null));
        field.setAddress(prefs.getString("user_address", null));
        field.setType(prefs.getString("user_att_type", null));

        return field;
    }

    /**
     * Kept in its own file, so clearUserInfo does not remove it; nothing here reads it back.
     */
    public static boolean saveTshirtPhoto(Context ctx, String photoPath)
    {
        SharedPreferences prefs         = ctx.getSharedPreferences("tshirt", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tshirt_photo", photoPath);
        return editor.commit();
    }


    public static boolean saveResetFlag(Context ctx,boolean flag){
        SharedPreferences prefs         = ctx.getSharedPreferences("reset_prefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("reset_user_info",flag);
        return editor.commit();
    }

    /**
     * Defaults to true, so before saveResetFlag is ever called the flag reads as set.
     */
    public static boolean getResetFlag(Context ctx){
        SharedPreferences prefs         = ctx.getSharedPreferences("reset_prefs",Context.MODE_PRIVATE);
        return prefs.getBoolean("reset_user_info",true);
    }
}
