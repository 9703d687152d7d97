package com.tencent.gamehelper.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.gamehelper.manager.SearchKeyManager;
import com.tencent.gamehelper.model.SearchKey;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchKeyStorageTest {

    @Before
    public void setUp() {
        StorageTestDb.open();
    }

    private static void search(String keyword, long time) {
        SearchKey key = new SearchKey();
        key.f_key = keyword;
        key.f_gameId = 20001;
        key.f_searchTime = time;
        SearchKeyStorage.getInstance().addOrUpdate(key);
    }

    @Test
    public void searchHistoryIsKeptRenewedAndDeleted() {
        search("hero", 100);
        search("skin", 200);
        List<SearchKey> keys = SearchKeyManager.getInstance().getNewestKeys(10, 20001);
        assertEquals(2, keys.size());
        assertEquals("skin", keys.get(0).f_key);

        search("hero", 300);
        keys = SearchKeyManager.getInstance().getNewestKeys(10, 20001);
        assertEquals(2, keys.size());
        assertEquals("hero", keys.get(0).f_key);
        assertEquals(300, keys.get(0).f_searchTime);

        assertEquals(1, SearchKeyManager.getInstance().deleteKey("hero", 20001));
        keys = SearchKeyManager.getInstance().getNewestKeys(10, 20001);
        assertEquals(1, keys.size());
        assertEquals("skin", keys.get(0).f_key);
        assertTrue(SearchKeyManager.getInstance().getNewestKeys(10, 1).isEmpty());
    }
}
