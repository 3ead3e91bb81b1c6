/*
 * Bundles the setup that AppActivity's lifecycle hooks call into. onCreateTop registers an
 * asset-based typeface loader, initializes the permission helper and resource map, and registers
 * lifecycle callbacks. onCreateBottom then hands the activity, the GL view and this object's
 * Handler to HandlerJava and DRToastManager, and creates the native context. The other hooks do
 * nothing.
 */
package jp.co.zenledex.bisque.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.widget.RelativeLayout;

import jp.co.zenledex.bisque.lib.gluecocos.DRToastManager;

public class BQContext
{
    private boolean enableGlSurfaceviewTransparent = true;
    /**
     * Created together with the BQContext, so it is bound to the Looper of the thread that
     * constructs it, and the same handler is shared with HandlerJava and DRToastManager.
     */
    private Handler handler = new Handler();

    private static final String META_DATA_KEY_ENABLE_MOVIEPLAYER = "jp.co.zenledex.bisque.enable.movieplayer";
    private static final String META_DATA_KEY_ENABLE_TRANSPARENT = "jp.co.zenledex.bisque.enable.glsurfaceview.transparent";
    private RelativeLayout layout;
    private boolean enableSound = true;

    public boolean isEnableSound(){
        return getEnableSound();
    }

    public boolean getEnableSound(){
        return enableSound;
    }

    public void setEnableSound(boolean _enableSound){
        this.enableSound = _enableSound;
    }

    public void onCreateTop(Activity acc){
        // The game's .ttf fonts are files in the app's assets.
        final AssetManager assets = acc.getAssets();
        BQTypefaces.registImplement(new BQTypefaces.Implement() {
            @Override
            public Typeface getTypeface(String path) {
                // Paths are resolved relative to the root of the app's assets.
                return Typeface.createFromAsset(assets, path);
            }
        });
        BQPermissionHelper.getInstance().initialize(acc);
        BQResourceMap.initialize();
        acc.getApplication().registerActivityLifecycleCallbacks(new BQLifecycleHandler());
    }

    public void onStartBottom(Activity acc){
    }

    public void onStopTop(Activity acc){
    }

    public void onResumeBottom(Activity acc){
    }

    public boolean onCreateBottom(Activity acc, GLSurfaceView glSurfaceView)
    {
        HandlerJava.initialize(acc, this.handler, glSurfaceView);
        DRToastManager.initialize(acc, this.handler);

        // setEnableSound has an effect only if it is called before this point, because the flag
        // picks which native-context initializer runs.
        if( this.enableSound ) {
            BQJNIHelper.initNativeContext(acc);
        } else {
            BQJNIHelper.initNativeContextDisableSound(acc);
        }

        return true;
    }

    public void onActivityResultBottom(int requestCode, int resultCode, Intent data){
    }

    public void setUserInteractionEnabled(boolean _enabled,int logId)
    {
    }

    public Handler getHandler(){
        return this.handler;
    }

    public void onDestroyBottom(Activity acc){
    }

    public void onNewIntentBottom(Intent intent){
        
    }
}
