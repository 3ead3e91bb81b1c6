/*
 * Stand-in for Google Play services (sign-in, availability and tasks), which can't be had here.
 * Nothing reaches Google: sign-in answers with the account, or the cancel, that a test gives as
 * the result of the sign-in screen (GoogleSignIn.signInResult).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Set;

/** A signed-in Google account, as the sign-in screen hands it back. */
public class GoogleSignInAccount implements Parcelable {
    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String id, String displayName, String email, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    /**
     * Always null and empty here; Play services gives the profile photo and the granted scopes.
     */
    public Uri getPhotoUrl() {
        return null;
    }

    public Set<Object> getGrantedScopes() {
        return Collections.emptySet();
    }

    public Set<Object> getRequestedScopes() {
        return Collections.emptySet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(displayName);
        out.writeString(email);
        out.writeString(idToken);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
