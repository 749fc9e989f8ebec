package id.velvetix.pandumock.core2016;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import id.velvetix.pandumock.Files;

import java.util.List;

public class ExperementalModeChecker {
    Context ct;
    private PrefHelper mPrefHelper;
    private Files mFiles;
    private boolean isAllredyRecomend =false;

    public ExperementalModeChecker(Context context){
        ct=context;
        mPrefHelper =new PrefHelper(ct);
        mFiles = new Files(ct);
    }

    /**
     * True on API 23 (M) and above.
     */
    public static boolean isDeviseCorrect(){
        boolean result =false;
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
            result=true;

        return result;
    }
    /**
     * Compares the hashCode of every launcher package name with two fixed hashes. Returns true if
     * any package matches.
     */
    private boolean isNeedProgrammInstall() {
        boolean result =false;

        int[] hashes = new int[]{
                733526727, -503208244
        };

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = ct.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo RI : pkgAppsList) {
            int hash = RI.activityInfo.packageName.hashCode();

            if (hash == hashes[0] || hash == hashes[1]) {
                result = true;
            }
        }


        return result;
    }

    /**
     * The check runs only on API 23 and 24, with experimental mode inactive and no earlier
     * recommendation. The stored flag makes this return true at most once.
     */
    public boolean isNeedRecomend(){
        boolean result;
        boolean programmRecomend=false;
        if (
                isDeviseCorrect()
                        &&android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.N_MR1
                        &&!mFiles.GetIsExperementalModeInActivity()
                        &&!mPrefHelper.getBoolean("allredy_show_recomend",false)
                        ) {
            programmRecomend = isNeedProgrammInstall();
        }



        if(programmRecomend){
            result =true;

            mPrefHelper.putBoolean("allredy_show_recomend",true);
        }else {
            result =false;
        }
        return result;
    }



}
