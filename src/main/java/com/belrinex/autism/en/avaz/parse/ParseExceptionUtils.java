/*
 * Turns a Parse exception into a message for the user: it prints the stack trace, applies the
 * app's localized resources to the context, then chooses a string resource by the exception's
 * error code. Codes without a case fall back to the exception's own message text.
 */
package com.belrinex.autism.en.avaz.parse;

import android.content.Context;

import com.belrinex.autism.en.avaz.AvazUtilities;
import com.belrinex.autism.en.avaz_lite.R;
import com.parse.ParseException;

/**
 * Holds only a static helper; there is no state.
 */
public class ParseExceptionUtils {

    /**
     * Both arguments must be non-null: the exception is dereferenced on the first line and the
     * context for every resource lookup.
     */
    public static String getException(ParseException parseException, Context context) {
        // Prints on every call, whatever the code.
        parseException.printStackTrace();
        // Runs before any getString call, so whatever resource configuration it applies is in
        // effect for the lookups below.
        AvazUtilities.setLocalizedResources(context);
        // Every branch of the switch assigns this, so the empty value itself is never returned.
        String error = "";
        // Each case label is a compile-time constant of ParseException, so matching is by value
        // and the order of cases has no effect; two labels with the same value would not compile.
        switch (parseException.getCode()) {

            // The first group of codes, from 100 to 125, covers connection, query, object and
            // request errors.
            case ParseException.CONNECTION_FAILED: // 100
                error = context.getResources().getString(R.string.pe_connection_failed);
                break;
            case ParseException.OBJECT_NOT_FOUND: // 101
                error = context.getResources().getString(R.string.pe_object_not_found);
                break;
            case ParseException.INVALID_QUERY: // 102
                error = context.getResources().getString(R.string.pe_invalid_query);
                break;
            case ParseException.INVALID_CLASS_NAME: // 103
                error = context.getResources().getString(R.string.pe_invalid_class_name);
                break;
            case ParseException.MISSING_OBJECT_ID: // 104
                error = context.getResources().getString(R.string.pe_missing_object_id);
                break;
            case ParseException.INVALID_KEY_NAME: // 105
                error = context.getResources().getString(R.string.pe_invalid_key_name);
                break;
            case ParseException.INVALID_POINTER: // 106
                error = context.getResources().getString(R.string.pe_invalid_pointer);
                break;
            case ParseException.INVALID_JSON: // 107
                error = context.getResources().getString(R.string.pe_invalid_json);
                break;
            case ParseException.COMMAND_UNAVAILABLE: // 108
                error = context.getResources().getString(R.string.pe_command_unavailable);
                break;
            case ParseException.NOT_INITIALIZED: // 109
                error = context.getResources().getString(R.string.pe_not_initialized);
                break;
            case ParseException.INCORRECT_TYPE: // 111
                error = context.getResources().getString(R.string.pe_incorrect_type);
                break;
            case ParseException.INVALID_CHANNEL_NAME: // 112
                error = context.getResources().getString(R.string.pe_invalid_channel_name);
                break;
            case ParseException.PUSH_MISCONFIGURED: // 115
                error = context.getResources().getString(R.string.pe_push_misconfigured);
                break;
            case ParseException.OBJECT_TOO_LARGE: // 116
                error = context.getResources().getString(R.string.pe_object_too_large);
                break;
            case ParseException.OPERATION_FORBIDDEN: // 119
                error = context.getResources().getString(R.string.pe_operation_forbidden);
                break;
            case ParseException.CACHE_MISS: // 120
                error = context.getResources().getString(R.string.pe_cache_miss);
                break;
            case ParseException.INVALID_NESTED_KEY: // 121
                error = context.getResources().getString(R.string.pe_invalid_nested_key);
                break;
            case ParseException.INVALID_FILE_NAME: // 122
                error = context.getResources().getString(R.string.pe_invalid_file_name);
                break;
            case ParseException.INVALID_ACL: // 123
                error = context.getResources().getString(R.string.pe_invalid_acl);
                break;
            case ParseException.TIMEOUT: // 124
                error = context.getResources().getString(R.string.pe_timeout);
                break;
            case ParseException.INVALID_EMAIL_ADDRESS: // 125
                error = context.getResources().getString(R.string.pe_invalid_email_address);
                break;
            case ParseException.INVALID_ROLE_NAME: // 139
                error = context.getResources().getString(R.string.pe_invalid_role_name);
                break;
            case ParseException.EXCEEDED_QUOTA: // 140
                error = context.getResources().getString(R.string.pe_exceed_quota);
                break;
            case ParseException.SCRIPT_ERROR: // 141
                error = context.getResources().getString(R.string.pe_script_error);
                break;
            case ParseException.VALIDATION_ERROR: // 142
                error = context.getResources().getString(R.string.pe_validation_failed);
                break;
            // Codes from 200 to 209 cover user accounts, email and sessions.
            case ParseException.USERNAME_MISSING: // 200
                error = context.getResources().getString(R.string.pe_username_missing);
                break;
            case ParseException.PASSWORD_MISSING: // 201
                error = context.getResources().getString(R.string.pe_password_missing);
                break;
            case ParseException.USERNAME_TAKEN: // 202
                error = context.getResources().getString(R.string.pe_email_taken);
                break;
            case ParseException.EMAIL_TAKEN: // 203
                error = context.getResources().getString(R.string.pe_email_taken);
                break;
            case ParseException.EMAIL_MISSING: // 204
                error = context.getResources().getString(R.string.pe_email_missing);
                break;
            case ParseException.EMAIL_NOT_FOUND: // 205
                error = context.getResources().getString(R.string.pe_email_not_found);
                break;
            case ParseException.SESSION_MISSING: // 206
                error = context.getResources().getString(R.string.pe_session_missing);
                break;
            case ParseException.MUST_CREATE_USER_THROUGH_SIGNUP: // 207
                error = context.getResources().getString(R.string.pe_must_create_user_through_signup);
                break;
            case ParseException.ACCOUNT_ALREADY_LINKED: // 208
                error = context.getResources().getString(R.string.pe_account_already_linked);
                break;
            case ParseException.INVALID_SESSION_TOKEN: // 209
                error = context.getResources().getString(R.string.pe_invalid_session_token);
                break;
            // Codes from 250 to 252 cover linked external accounts.
            case ParseException.LINKED_ID_MISSING: // 250
                error = context.getResources().getString(R.string.pe_linked_id_missing);
                break;
            case ParseException.INVALID_LINKED_SESSION: // 251
                error = context.getResources().getString(R.string.pe_invalid_linked_session);
                break;
            case ParseException.UNSUPPORTED_SERVICE: // 252
                error = context.getResources().getString(R.string.pe_unsupported_service);
                break;
            // The remaining cases are out of numeric order, which changes nothing about which case
            // matches.
            case ParseException.REQUEST_LIMIT_EXCEEDED: // 155
                error = context.getResources().getString(R.string.pe_request_limit_exceeded);
                break;
            case ParseException.DUPLICATE_VALUE: // 137
                error = context.getResources().getString(R.string.pe_duplicate_value);
                break;
            case ParseException.INVALID_EVENT_NAME: // 160
                error = context.getResources().getString(R.string.pe_invalid_event_name);
                break;

            case ParseException.FILE_DELETE_ERROR: // 153
                error = context.getResources().getString(R.string.pe_file_delete_error);
                break;

            case ParseException.MISSING_REQUIRED_FIELD_ERROR: // 135
                error = context.getResources().getString(R.string.pe_missing_required_field_error);
                break;
            default:
                // Any code not listed above, including OTHER_CAUSE, returns the exception's
                // untranslated message, which can be null if the exception was built without one.
                error = parseException.getMessage();
                break;
        }


        return error;
    }
}
