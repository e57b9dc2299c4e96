package jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditTest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreGroupRealmObject;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreListDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.webapi.WebApiServer;

/**
 * Opening the dictionary list fetches the genre list from the web API; the genre group screen
 * lists what came, and the bundled list when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class GenreGroupListTest {

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
        Locale.setDefault(Locale.US);
    }

    private static List<String> groupsOnScreen() throws Exception {
        ListView list = Robolectric.buildActivity(GenreGroupActivity.class).setup().get().findViewById(R.id.genre_group_listview);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((GenreGroupRealmObject) adapter.getItem(i)).getGenreGroupName());
        }
        return names;
    }

    private static void openDictionaryListAndAwaitFetch() throws Exception {
        Robolectric.buildActivity(DictionaryListActivity.class).setup();
        StandInWebApi.await(() -> new GenreListDAO().getGenreGroup().size() > 0);
    }

    @Test
    public void groupsComeFromTheServerAndFromTheBundledListWhenItIsDown() throws Exception {
        StandInWebApi.start();
        CaptionEditTest.signIn();
        CaptionEditTest.online();

        // Server down (its port stays locked against other test JVMs): the signed-in user still
        // gets the genres bundled with the app.
        WebApiServer.stop();
        openDictionaryListAndAwaitFetch();
        assertEquals(List.of("Sports", "News", "Entertainment", "Nature"), groupsOnScreen());

        // Server up, Japanese phone: the downloaded list replaces them. The same repository: its
        // first pass ended once its dictionary sync failed on the down server.
        StandInWebApi.start();
        CaptionEditTest.signIn();
        Locale.setDefault(Locale.JAPAN);
        openDictionaryListAndAwaitFetch();
        StandInWebApi.await(() -> "スポーツ".equals(new GenreListDAO().getGenreGroup().get(0).getGenreGroupName()));
        assertEquals(List.of("スポーツ", "ニュース", "エンターテインメント", "自然"), groupsOnScreen());
    }
}
