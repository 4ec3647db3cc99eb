package net.zalvovan.m.platform.api.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyEmailListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.PostCommentListener;
import net.zalvovan.m.platform.api.listener.SendTalkListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.listener.WithdrawListener;

import org.json.JSONObject;

/**
 * 넷마블 플랫폼을 사용하기 위하여 제공되는 Manager 클래스의 abstract 클래스입니다.
 */
public abstract class AbstractManager {

    /**
     * Maps a registration key to a fully qualified class name. getInstance() reads only the
     * "manager" key.
     */
    private static final Map<String, String> classNames = new HashMap<String, String>();
    /**
     * Holds one cached instance per concrete manager class. Each is created lazily on first
     * request and never removed.
     */
    private static final Map<Class<? extends AbstractManager>, AbstractManager> instances = new HashMap<Class<? extends AbstractManager>, AbstractManager>();

    /**
     * Returns the single cached instance for clazz, creating it with its no-arg constructor on the
     * first call. It fails with InstantiationException or IllegalAccessException if that
     * constructor is missing or not accessible, or if clazz is abstract.
     */
    public static <T extends AbstractManager> T getInstance(Class<T> clazz) throws InstantiationException, IllegalAccessException {
        if (instances.get(clazz) == null) {
            synchronized (instances) {
                // Checked again under the lock so a thread that waited does not create and store a
                // second instance for the same class.
                if (instances.get(clazz) == null) {
                    instances.put(clazz, clazz.newInstance());
                }
            }
        }

        return clazz.cast(instances.get(clazz));
    }

    /**
     * Binds the "manager" key to the Manager class name. This must run before getInstance(), or
     * that method returns null.
     */
    public static void register() {
        register("manager", "net.zalvovan.m.platform.manager.Manager");
    }
    /**
     * The first class name registered for a key wins. Later calls with the same key are ignored,
     * so an existing registration cannot be replaced.
     */
    static void register(String key, String className) {
        if (classNames.get(key) == null) {
            synchronized (classNames) {
                // Rechecked under the lock so two concurrent first registrations cannot both
                // write.
                if (classNames.get(key) == null) {
                    classNames.put(key, className);
                }
            }
        }
    }

    /**
     * Resolves and returns the registered manager. It returns null instead of throwing when
     * nothing is registered, the class cannot be found, or it cannot be instantiated. The cause is
     * only printed as a stack trace, so callers must check for null.
     */
    @SuppressWarnings("unchecked")
    public static AbstractManager getInstance() {
        AbstractManager instance = null;
        String className = classNames.get("manager");

        if (className != null) {
            try {
                // This is an unchecked cast because Class.forName yields Class<?>. The registered
                // name must denote an AbstractManager subclass.
                Class<? extends AbstractManager> clazz = (Class<? extends AbstractManager>)Class.forName(className);
                instance = AbstractManager.getInstance(clazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * 초기화합니다.
     *
     * @param activity 액티비티
     * @param resourceId 환경 정보가 들어 있는 리소스의 id
     * @param listener 초기화 결과 리스너
     * @throws ZalvovanException .
     */
    public abstract void initialize(Activity activity, int resourceId, InitializeListener listener) throws ZalvovanException;

    public abstract boolean isSigned(Context context);
    public abstract void persistedSignIn(Activity activity, SignInListener listener) throws ZalvovanException;

    /**
     * 로그인합니다.
     *
     * @param activity 액티비티
     * @param listener 로그인 결과 리스너
     * @throws ZalvovanException .
     */
    public abstract void signIn(Activity activity, SignInListener listener) throws ZalvovanException;

    /**
     * 지정한 방식으로 로그인합니다.
     *
     * @param type 로그인 방식
     * @param activity 액티비티
     * @param listener 로그인 결과 리스너
     * @throws ZalvovanException
     */
    public abstract void signIn(String type, Activity activity, SignInListener listener) throws ZalvovanException;

    /**
     * 로그아웃합니다.
     *
     * @param activity 액티비티
     * @param listener 로그아웃 결과 리스너
     * @throws ZalvovanException .
     */
    public abstract void signOut(Activity activity, SignOutListener listener) throws ZalvovanException;

    /**
     * 회원 탈퇴합니다.
     *
     * @param activity 액티비티
     * @param listener 회원탈퇴 결과 리스너
     * @throws ZalvovanException .
     */
    public abstract void withdraw(Activity activity, WithdrawListener listener) throws ZalvovanException;

    /**
     * 비밀번호를 변경합니다.
     *
     * @param activity 액티비티
     * @param listener 비밀번호 변경 결과 리스너
     * @throws ZalvovanException .
     */
    public abstract void modifyPassword(Activity activity, ModifyPasswordListener listener) throws ZalvovanException;

    /**
     * 회원 정보를 설정합니다.
     *
     * @param activity 액티비티
     * @param type 설정 타입(SET_USER_TYPE_EVERY_ZALVOVAN/SET_USER_TYPE_PHONE_NUMBER/SET_USER_TYPE_FACEBOOK)
     * @param listener 회원정보 설정 결과 리스너
     * @throws ZalvovanException .
     */
    public abstract void setUser(Activity activity, int type, SetUserListener listener) throws ZalvovanException;

    /**
     * 회원 가입합니다.
     *
     * @param activity 액티비티
     * @param listener 회원가입 결과 리스너
     * @throws ZalvovanException
     */
    public abstract void signUp(Activity activity, SignUpListener listener) throws ZalvovanException;

    /**
     * 서비스에 접속합니다.
     *
     * @param activity 액티비티
     * @param listener 접속 결과 리스너
     * @throws ZalvovanException .
     */
    public abstract void access(Activity activity, AccessListener listener) throws ZalvovanException;

    /**
     * 로그인 유저의 정보를 가져옵니다.
     *
     * @param listener 유저 정보 결과 리스너
     * @throws ZalvovanException
     */
    public abstract void getUser(UserListener listener) throws ZalvovanException;

    /**
     * 유저 목록을 가져옵니다.
     *
     * @param type
     * @param cnList
     * @param listener
     * @throws ZalvovanException
     */
    public abstract void getUserList(int type, List<String> cnList, UserListListener listener) throws ZalvovanException;

    /**
     * 초대해야 할 친구목록을 넘겨 주는 메서드
     *
     * @param activity
     * @param listener
     * @throws ZalvovanException
     */
    public abstract void getInviteList(Activity activity, UserListListener listener) throws ZalvovanException;

    /**
     * 친구목록을 넘겨 주는 메서드
     *
     * @param listener
     * @throws ZalvovanException
     */
    public abstract void getBuddyList(BuddyListListener listener) throws ZalvovanException;

    /**
     * 버전 정보를 가져 온다.
     *
     * @param params
     * @return
     */
    public abstract Map<String, String> getVersion(Map<String, String> params);

    /**
     * 넷마블 이용 약관을 보여준다.
     *
     * @param activity
     * @throws ZalvovanException
     */
    public abstract void showStipulation(Activity activity) throws ZalvovanException;

    /**
     * 넷마블 개인정보 취급 방침을 보여준다.
     *
     * @param activity
     * @throws ZalvovanException
     */
    public abstract void showPolicy(Activity activity) throws ZalvovanException;

    /**
     * 휴대폰번호를 변경할 때 호출된다.
     *
     * @param activity
     * @param listener
     * @throws ZalvovanException
     */
    public abstract void modifyPhoneNumber(Activity activity, ModifyPhoneNumberListener listener) throws ZalvovanException;

    /**
     * 이메일 주소를 변경할 때 호출된다.
     *
     * @param activity
     * @param listener
     * @throws ZalvovanException
     */
    public abstract void modifyEmail(Activity activity, ModifyEmailListener listener) throws ZalvovanException;

    /**
     * 닉네임 변경시 호출된다.
     *
     * @param activity
     * @param listener
     */
    public abstract void setNickname(Activity activity, SetNicknameListener listener) throws ZalvovanException;

    public abstract  void getUserLinkedState(UserLinkedStateListener listener) throws ZalvovanException;

    /**
     * 넷마블 push notification을 enable(사용) 또는 disable(사용안함) 한다.
     *
     * @param context
     * @param enable true: enable을 의미, false: disable을 의미
     * @param listener 결과 리스너
     */
    public abstract void enablePushNotification(final Context context, boolean enable, final EnablePushNotificationListener listener) throws ZalvovanException;

    /**
     * 넷마블 push notification의 enable(사용) 유무를 확인한다.
     *
     * @param context
     * @param listener 결과 리스너
     */
    public abstract void getPushNotification(final Context context, final GetPushNotificationListener listener) throws ZalvovanException;

    public abstract void sendTalk(final String receiverCn, final String body, final SendTalkListener listener, final Object jsonObject) throws ZalvovanException;

    /**
     * 메시지와 이미지를 게시한다.
     *
     * @param message 보내고자 하는 메시지
     * @param image 보내고자 하는 이미지
     * @param listener
     * @throws ZalvovanException
     */
    public abstract void postComment(final String message, final Bitmap image, final PostCommentListener listener) throws ZalvovanException;

    public abstract void addBuddyFromContact(final Activity activity, final AddBuddyFromContactListener listener) throws ZalvovanException;

    /**
     * 채널 친구를 추가한다.
     *
     * @param activity 액티비티
     * @param listener 결과 리스너
     */
    public abstract void addBuddyFromChannel(Activity activity, AddBuddyFromChannelListener listener) throws ZalvovanException;

    public abstract void getChannelUser(Activity activity, ChannelUserListener listener) throws ZalvovanException;

    public abstract void getChannelBuddyList(Activity activity, ChannelBuddyListListener listener) throws ZalvovanException;

    /**
     * 채널 유저 목록을 가져온다.
     *
     * @param channelUserKeyList
     * @param listener
     * @throws ZalvovanException
     */
    public abstract void getChannelUserList(List<String> channelUserKeyList, ChannelUserListListener listener) throws ZalvovanException;

    public abstract JSONObject getChannelData();

    public abstract void detectHackTool(final Activity activity, int type, DetectHackToolListener listener) throws ZalvovanException;

    public abstract Banner createBanner(Activity activity, RelativeLayout parent, int market, CreateBannerListener listener);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public abstract void execute(Activity activity, MobilePlatform.FunctionCode functionCode, Bundle bundle, ExecuteListener listener) throws ZalvovanException;

    public abstract void destroy(Context context);
}
