package jp.co.aldedor.smilestand.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment$$ExternalSyntheticOutline0;
import androidx.viewbinding.ViewBinding;

import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_ApplicationExitInfo;
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_FilesPayload;
import com.google.firebase.crashlytics.internal.model.AutoValue_CrashlyticsReport_Session;

public final class FragmentLoginBinding implements ViewBinding {
    public Object btnLoginDydo;
    public Object btnLoginGoogle;
    public Object btnLoginLine;
    public Object btnLoginMailAddress;
    public Object btnLoginRegister;
    public Object btnLoginTwitter;
    public Object btnSnsInfo;
    public Object rootView;

    /**
     * Collects the name of each required field that is null and throws IllegalStateException
     * listing them, for example "Missing required properties: pid rss". btnSnsInfo may stay null.
     * Each field must hold the type it is cast to here, or a ClassCastException is thrown before
     * any check.
     */
    public AutoValue_CrashlyticsReport_ApplicationExitInfo build() {
        String str = "";
        if (((Integer) this.rootView) == null) {
            str = " pid";
        }
        if (((String) this.btnLoginDydo) == null) {
            str = str.concat(" processName");
        }
        if (((Integer) this.btnLoginMailAddress) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " reasonCode");
        }
        if (((Integer) this.btnLoginRegister) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " importance");
        }
        if (((Long) this.btnLoginGoogle) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " pss");
        }
        if (((Long) this.btnLoginLine) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " rss");
        }
        if (((Long) this.btnLoginTwitter) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " timestamp");
        }
        if (str.isEmpty()) {
            return new AutoValue_CrashlyticsReport_ApplicationExitInfo((Integer) this.rootView, (String) this.btnLoginDydo, (Integer) this.btnLoginMailAddress, (Integer) this.btnLoginRegister, (Long) this.btnLoginGoogle, (Long) this.btnLoginLine, (Long) this.btnLoginTwitter, (String) this.btnSnsInfo);
        }
        // This is reached only when at least one required field is null, so the message always
        // names at least one property.
        throw new IllegalStateException("Missing required properties:".concat(str));
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        // The FrameLayout cast fails when rootView holds the Integer or String used by build or
        // buildReport.
        return (FrameLayout) this.rootView;
    }

    /**
     * Same check for the report: the six fields cast to String or Integer are required.
     * btnLoginTwitter (session) and btnSnsInfo (files payload) may be null.
     */
    public AutoValue_CrashlyticsReport buildReport() {
        String str = "";
        if (((String) this.rootView) == null) {
            str = " sdkVersion";
        }
        if (((String) this.btnLoginDydo) == null) {
            str = str.concat(" gmpAppId");
        }
        if (((Integer) this.btnLoginMailAddress) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " platform");
        }
        if (((String) this.btnLoginRegister) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " installationUuid");
        }
        if (((String) this.btnLoginGoogle) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " buildVersion");
        }
        if (((String) this.btnLoginLine) == null) {
            str = Fragment$$ExternalSyntheticOutline0.m$1(str, " displayVersion");
        }
        if (str.isEmpty()) {
            return new AutoValue_CrashlyticsReport((String) this.rootView, (String) this.btnLoginDydo, (Integer) this.btnLoginMailAddress, (String) this.btnLoginRegister, (String) this.btnLoginGoogle, (String) this.btnLoginLine, (AutoValue_CrashlyticsReport_Session) this.btnLoginTwitter, (AutoValue_CrashlyticsReport_FilesPayload) this.btnSnsInfo);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }
}
