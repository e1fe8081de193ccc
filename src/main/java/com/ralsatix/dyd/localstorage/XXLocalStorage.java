/*
 * Declares the local store for recent search inputs and visited locations; callers save an entry,
 * read back the stored entries, or clear a whole category.
 */
package com.ralsatix.dyd.localstorage;

import com.ralsatix.dyd.applicationclass.SearchInput;
import com.ralsatix.dyd.applicationclass.XXLocation;

import java.util.List;

public interface XXLocalStorage {
    /**
     * 保存搜索历史记录
     * @param input 用户搜索内容
     */
    void saveSearchInput(SearchInput input);
    
    /**
     * 获取所有地址
     * @return 所有地址
     */
    List<XXLocation> getAllLocation();
    
    /**
     * 获取所有搜索输入内容
     * @return 用户搜索内容列表
     */
    List<SearchInput> getAllSearchInput();
    
    /**
     * 清除所有搜索历史记录
     */
    void clearAllSearchInput();
    
    /**
     * Saves a location to the visited-location history.
     */
    void saveLocation(XXLocation location);
    /**
     * Deletes every stored location and reports whether anything was removed.
     */
    boolean removeAllLocation();
}
