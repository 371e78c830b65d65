package scratch;

import com.melrolor.upward.TestServer;
import com.melrolor.upward.beans.UserInfoDetailBean;
import com.melrolor.upward.module.mainMine.personal.PersonalCenterActivity;
import com.melrolor.upward.module.mainMine.personal.EditAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static { System.out.println(TestServer.SERVER); }
    @Test
    public void t() throws Exception {
        com.melrolor.upward.module.mainMine.Mine.logIn("13800010009");
        PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class, new android.content.Intent()).setup().get();
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("NAME [" + ((android.widget.TextView) a.findViewById(com.melrolor.upward.R.id.tv_user_name)).getText() + "] toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " token " + com.melrolor.upward.utils.UserUtils.getToken() + " base " + com.melrolor.upward.global.ApiUrls.baseUrl);
        UserInfoDetailBean b = new com.google.gson.Gson().fromJson("{\"code\":0,\"data\":{\"userId\":\"1\",\"nickname\":\"x\",\"avatarUrl\":\"\",\"mobileNumber\":\"13800010009\",\"countryCode\":\"86\",\"gender\":\"\",\"birthday\":\"\"}}", UserInfoDetailBean.class);
        try { a.getUserInfoDetail(b); } catch (Throwable e) { e.printStackTrace(System.out); }
        android.content.Intent intent = new android.content.Intent();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("key_edit", "add");
        intent.putExtra("bundle", bundle);
        EditAddressActivity add = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        com.melrolor.upward.module.mainMine.Mine.click(add.findViewById(com.melrolor.upward.R.id.tv_address_info));
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) add.getSupportFragmentManager().findFragmentByTag("SelectAddressDialog");
 end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        androidx.recyclerview.widget.RecyclerView list = picker.getDialog().findViewById(com.melrolor.upward.R.id.rv_address);
        System.out.println("LIST " + list + " adapter " + list.getAdapter() + " n " + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("PICKER " + picker + " visible " + picker.isVisible() + " added " + picker.isAdded() + " view " + picker.getView() + " token " + (picker.getView() == null ? null : picker.getView().getWindowToken()));
    }
}
