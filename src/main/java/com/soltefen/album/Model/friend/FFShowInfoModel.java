/*
 * Pairs a friends count with a fof count; the no-argument constructor leaves both zero.
 */
package com.soltefen.album.Model.friend;

public class FFShowInfoModel {
    public long friends_count;
    public long fof_count;

    public FFShowInfoModel(){}
    public FFShowInfoModel(long f_c,long fof_c){
        friends_count=f_c;
        fof_count=fof_c;
    }
}
