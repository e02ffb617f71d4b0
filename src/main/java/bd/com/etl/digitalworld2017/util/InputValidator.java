/*
 * Checks EditText input and reports problems on the field itself through setError, returning
 * whether the input passed. validatePattern first clears any old error; when the field is required
 * it calls validateRequired for emptiness and only then matches the trimmed text against the
 * pattern.
 */
package bd.com.etl.digitalworld2017.util;

import android.widget.EditText;

import java.util.regex.Pattern;

public class InputValidator {


    public static boolean validateEmail(EditText edt, boolean required)
    {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return validatePattern(edt, regex, "invalid email", required);
    }

    public static boolean validatePattern(EditText edt, String pattern, String errmsg, boolean required)
    {
        boolean isValid = false;
        String input    = edt.getText().toString().trim();
        edt.setError(null);

        if(required)
        {
            if(validateRequired(edt)){
                // Pattern.matches must match the whole trimmed input, not just a part of it.
                if(Pattern.matches(pattern, input)){
                    isValid = true;
                }else {
                    edt.setError(errmsg);
                }
            }
        }
        else {
            // not required: accepted without checking the pattern
            isValid = true;
        }
        return isValid;
    }

    public static boolean validateRequired(EditText edt)
    {
        boolean isValid = true;
        String input    = edt.getText().toString().trim();
        edt.setError(null);
        if(input.length() == 0){
            edt.setError("required");
            isValid = false;
        }
        return isValid;
    }


}
