/*
 * Holds one page of the search detail pager. The activity's adapter calls setData with the shared
 * result and the page index before the page is shown, and once views are bound init passes both to
 * SearchRelationView.
 */
package com.soltefen.album.View.search;

import com.soltefen.album.Model.User.UserSearchPathsServerBean;
import com.soltefen.album.R;
import com.soltefen.album.View.BaseV4Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.search_detail_fragment)
public class SearchDetailFragment extends BaseV4Fragment {
    private UserSearchPathsServerBean data;
    private int position;

    @ViewById(R.id.search_srv)
    SearchRelationView srv;

    public void setData(UserSearchPathsServerBean data, int position){
        this.data = data;
        this.position = position;
    }

    @AfterViews void init(){
        srv.setData(data, position);
    }
}
