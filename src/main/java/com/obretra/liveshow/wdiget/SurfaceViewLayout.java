/*
 * Shows a live camera preview inside this layout and shares the camera with the hosting activity's
 * push-stream handler. init finds the child SurfaceView and registers a holder callback; when the
 * surface is created or changed, the callback opens the camera and then starts the preview or
 * points it at the new holder. mCamera, mCameraId and mPreviewing are shared by the callbacks and
 * the public methods, and open releases a camera held under another id before opening the
 * requested one. Each preview frame is kept in currentFrame, resetCamera resizes the view to a 4:3
 * box and restarts the preview, and cameraOri switches between camera ids 0 and 1.
 */
package com.obretra.liveshow.wdiget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obretra.liveshow.R;
import com.obretra.liveshow.ac.anchor.AnchorActivity;
import com.obretra.liveshow.util.CacheData;
import com.obretra.liveshow.util.CameraSetting;
import com.obretra.liveshow.util.SpriteLiveUtil;
import com.obretra.liveshow.util.XLog;

import java.io.IOException;
import java.util.List;

public class SurfaceViewLayout extends RelativeLayout {
    private boolean mPreviewing = false ;
    private int mCameraId ;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Activity mActivity ;
    private boolean nonuseLocalCamera = false ;//默认使用本机camera
    private Camera mCamera ;
    /**
     * Latest preview frame, replaced on every callback; it stays null until the first frame
     * arrives.
     */
    byte[] currentFrame;

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            currentFrame = data;
        }
    };
    public SurfaceViewLayout(Context context){
        super(context);
    }

    public SurfaceViewLayout ( Context context , AttributeSet attrs  ){
        super( context, attrs);
    }

    /**
     * Call after inflation so findViewById can reach R.id.surfaceView; the activity must be an
     * AnchorActivity, because the surface callbacks cast it through getActivity. Before Honeycomb
     * the holder needs the push-buffers type for camera preview.
     */
    public void init( Activity activity ){
        this.mActivity = activity ;
        mSurfaceView = (SurfaceView) findViewById( R.id.surfaceView ) ;
        mSurfaceHolder = mSurfaceView.getHolder() ;
        mSurfaceHolder.addCallback(callback);
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
            mSurfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    public AnchorActivity getActivity(){
        // Throws ClassCastException if init was given any other Activity subclass.
        return ((AnchorActivity)mActivity);
    }

    public boolean isPreviewing( ){
        return mPreviewing ;
    }

    public void setNonuseLocalCamera(boolean nonuseLocalCamera){
        this.nonuseLocalCamera = nonuseLocalCamera ;
    }
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            XLog.i( "SurfaceViewLayout","surfaceDestroyed" ) ;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder ;
            // Opens the camera under mCameraId, which is 0 unless setCameraId changed it first.
            if(mCamera==null)
                mCamera = initCamera(mCameraId) ;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            if( holder . getSurface( ) == null  ){
                return ;
            }
            XLog .i( "SurfaceViewLayout","surfaceChanged" ) ;
            mSurfaceHolder = holder ;
            // The holder goes to the push handler before the nonuseLocalCamera check, so streaming
            // gets the surface even when the local camera is not used.
            getActivity().getPushStreamHandler().setSurfaceHolder(mSurfaceHolder);
            if ( nonuseLocalCamera ){
                return ;
            }

            if( mCamera == null ){
                mCamera = initCamera( mCameraId ) ;
                getActivity().getPushStreamHandler().setCamera(mCamera);
            }
            // If a preview is already running, only the new holder is attached; otherwise
            // startPreview does the full setup.
            if ( mPreviewing ){
                try {
                    mCamera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                startPreview() ;
            }
        }
    };


    //初始化相机硬件
    private  Camera initCamera( int cameraId ){
        return open( cameraId ) ;
    }

    @SuppressLint("NewApi")
    private  Camera open( int cameraId  ){
        try {
            if ( mCamera != null && mCameraId!= cameraId )  {
                mCamera.stopPreview() ;
                mCamera.setPreviewCallback(null);
                mCamera.release() ;
                mCamera = null ;
                mCameraId = -1 ;
            }
            if ( mCamera == null ){
                // When minVersionSDK is false, Camera.open() opens the default back-facing camera,
                // yet the requested id is still stored in mCameraId.
                if ( CameraSetting.minVersionSDK( )){
                    mCamera = Camera.open( cameraId ) ;
                }
                else{
                    mCamera = Camera.open();
                }
                mCameraId = cameraId ;
            }else{
                // Same id with the camera still held: reconnect takes it up again instead of
                // opening a second instance.
                mCamera.reconnect() ;

            }
            mCamera.setPreviewCallback( previewCallback );
        } catch ( IOException e) {
            e.printStackTrace();
            destroyCamera() ;
        }
        catch ( RuntimeException e ){
            e.printStackTrace();
            destroyCamera() ;
        }
        catch ( Exception e) {
            destroyCamera() ;
        }
        return mCamera ;
    }
    private void startPreview( ){
        // Steps run in order: stop, set orientation, set callback, set parameters, set display,
        // start; only then are the handler and activity told. Any Exception or Throwable goes to
        // stopPreview, which releases the camera and leaves mCamera null, so resetPreview then
        // does nothing.
        try {
            if ( mPreviewing && mCamera != null ){
                mCamera.stopPreview() ;
                mPreviewing = false ;
            }

            // The preview rotation is derived from the display rotation and from which camera id
            // is open.
            int mDisplayRotation = CameraSetting.getDisplayRotation(mActivity) ;
            int orientation = CameraSetting.getDisplayOrientation(mDisplayRotation, mCameraId );
            XLog . i("SurfaceViewLayout","角度:" + mDisplayRotation+",方向:"+orientation) ;
            mCamera.setDisplayOrientation( orientation);
            mCamera.setPreviewCallback( previewCallback );
            setCameraParameter( mCamera );
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview() ;
            mPreviewing = true ;
            getActivity().getPushStreamHandler().setCamera(mCamera);
            getActivity().getPushStreamHandler().setSurfaceHolder(mSurfaceHolder);
            getActivity().prepareCameraSucess();
        }catch( Exception e ){
            stopPreview() ;
        }
        catch( Throwable e ){
            stopPreview() ;
        }
    }

    //关闭预览
    private void stopPreview(){
        // Unlike closePreview, this also releases the camera and drops the reference.
        if ( mCamera != null ){

            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release() ;
            mCamera = null ;
            mPreviewing = false ;
        }
    }
    public void resetPreview(){
        if ( mCamera!=null){
            startPreview();
        }
    }
    public void closePreview(  ){
        // Stops frames but keeps the camera open, so resetPreview can restart it later.
        if ( mCamera != null ){
            mCamera.stopPreview() ;
            mCamera.setPreviewCallback(null);
            mPreviewing = false ;
        }
    }

    private int preview_width ;
    private int preview_height ;
    private int ori_landscape ;
    public void resetCamera( int ori , int width , int height){
        // The width, height and ori arguments are stored for setCameraParameter; the view itself
        // is always sized from the fixed 320x240 ratio.
        this.preview_width = width ;
        this.preview_height = height ;
        this.ori_landscape = ori ;

        int width1=320;
        int height1=240;
        int mScreenWidth = CacheData.getInstance().getScreenWidth(mActivity);
        int mScreenHeight = SpriteLiveUtil.getRemoveStatusBarScreenHeight(mActivity);

        //设置surfaceView宽高
        int mSurfaceViewH = mScreenHeight;
        // Fill the screen height at 4:3, e.g. a height of 960 gives 320*960/240 = 1280; on a
        // 1440-wide screen the margin is (1440-1280)/2 = 80 on each side, while on a 1080-wide
        // screen the margin stays 0.
        int mSurfaceViewW = ( width1*mScreenHeight )/height1;
        int margin = 0 ;
        if ( mSurfaceViewW <= mScreenWidth ){//如果计算出来的surfaceView无法填充宽度，则两边留出边距
            margin = mScreenWidth - mSurfaceViewW ;
        }
        margin /= 2 ;

        // The cast needs this view's parent to be a RelativeLayout.
        LayoutParams lps = (LayoutParams) getLayoutParams();//屏幕自适应
        lps.width = mSurfaceViewW ;
        lps.height = mSurfaceViewH ;
        lps.leftMargin = margin ;
        lps.rightMargin = margin ;
        lps. addRule( CENTER_IN_PARENT ) ;
        setLayoutParams(lps);

        if ( mCamera == null )
            mCamera = initCamera( mCameraId ) ;//屏幕自适应时，重新为mCamera赋值
        startPreview() ;
    }




    //销毁相机
    public void destroyCamera(){
        // Once mCamera is null, a further call does nothing.
        if ( mCamera != null ){
            mPreviewing = false ;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null ;
        }
    }


    private void setCameraParameter( final Camera camera ){
        if ( camera != null ){
            Camera . Parameters parameters = mCamera. getParameters();
            List < Camera . Size > sizes = parameters. getSupportedPreviewSizes();//获得所有支持的尺寸

            // By default the screen height is the target width and the screen width the target
            // height; only a landscape ori_landscape uses them unswapped.
            int screenWidth = CacheData.getInstance().getScreenHeight(mActivity);
            int screenHeight = CacheData.getInstance().getScreenWidth(mActivity);

            if ( ori_landscape == Configuration . ORIENTATION_LANDSCAPE ){
                screenWidth = CacheData.getInstance().getScreenWidth(mActivity);
                screenHeight = CacheData.getInstance().getScreenHeight(mActivity);
            }

            XLog. i("SurfaceViewLayout","Screenwidth->" + screenWidth + ",Screenheight->" + screenHeight);

            Camera . Size size = CameraSetting . getOptimalPreviewSize( sizes ,screenWidth,screenHeight);//获取合适的预览尺寸

            // A 320x240 request overrides the optimal size by writing into the returned Size
            // object.
            if (preview_width == 320 && preview_height == 240) {
                size.width = 320;
                size.height = 240;
            }

            XLog.i("SurfaceViewLayout","size.width->"+size.width+",size.height->"+size.height);

            parameters. setPreviewSize(size.width, size.height);
            // The frame rate is fixed at 15 fps whatever the chosen size.
            parameters . setPreviewFrameRate( 15 );
            //视频录像模式
            List<String> supportedFocus = parameters.getSupportedFocusModes();
            //自动聚焦模式
            if ( isSupported("continuous-video", supportedFocus) ) {
                parameters.setFocusMode("continuous-video");
            }
            // This is a raw parameter string; stabilization is turned on only when it reads
            // exactly "true".
            String vstabSupported = parameters.get("video-stabilization-supported");
            if ("true".equals( vstabSupported ) ) {
                parameters.set("video-stabilization", "true");
            }

            mCamera.setParameters( parameters ) ;
        }
    }
    /**
     * A null list counts as no support.
     */
    private static boolean isSupported( String value , List<String> supported ) { return supported != null && supported.indexOf( value ) >= 0; }

    public byte[] getCurrentFrame(){
        if ( currentFrame != null )
            return currentFrame ;
        return null ;
    }
    public Camera.Size getPreviewSize() {
        // Null when no camera is open.
        if (mCamera != null) {
            return mCamera.getParameters().getPreviewSize();
        }
        return null ;
    }

    public int getCameraOri(){
        // Returns the camera id, which is 0 or 1 after cameraOri.
        return mCameraId ;
    }


    public void cameraOri( int ori){
        // The id toggles between 0 and 1: from 0 it goes to 1, from any other id to 0. On Froyo
        // and earlier a toast is shown and id 0 is opened. initCamera releases the old camera when
        // the ids differ, then startPreview restarts the preview.
        int tempCameraId = 0 ;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            Toast.makeText(getContext(), getResources().getString(R.string.camera_version_msg), Toast.LENGTH_SHORT).show();
        }
        else{
            if ( mCameraId == 0){
                tempCameraId = 1 ;
            }else{
                tempCameraId = 0 ;
            }
        }
        initCamera( tempCameraId );
        startPreview() ;
    }

    public void setCameraId(int cameraId) {
        // Only stores the id for the next open; the current camera is not reopened.
        this.mCameraId = cameraId;
    }
}
