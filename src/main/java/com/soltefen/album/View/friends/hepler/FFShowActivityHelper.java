/*
 * Requests a page of the show list for FFShowActivity from the given cursor, and sends the reply
 * to a Retrofit callback held as a field.
 */
package com.soltefen.album.View.friends.hepler;

import com.soltefen.album.Model.friend.FFShowListModel;
import com.soltefen.album.Presenter.server.factory.FFShowServiceFactory;
import com.soltefen.album.Presenter.uiHelper.BaseUIHelper;
import com.soltefen.album.View.friends.FFShowActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FFShowActivityHelper extends BaseUIHelper<FFShowActivity>
{

    public FFShowActivityHelper(FFShowActivity parent)
    {
        super(parent);
    }

    public void getData(int nextCursor)
    {
        FFShowServiceFactory.getShowList(0, nextCursor, callback);
    }

    /**
     * A single callback instance serves every getData request.
     */
    Callback<FFShowListModel> callback = new Callback<FFShowListModel>()
    {
        @Override
        public void success(FFShowListModel ffShowListModel, Response response)
        {
        }

        @Override
        public void failure(RetrofitError retrofitError)
        {

        }
    };

    @Override
    public void destory()
    {

    }
}
