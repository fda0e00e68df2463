package com.dalvetec.upload.amazon;

import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.dalvetec.upload.models.UploadTokenFile;

/**
 * 上传用的 S3 客户端：存储地址由上传 token 给出
 */
public class AmazonS3ClientSolteFen extends AmazonS3Client {

    public AmazonS3ClientSolteFen(AWSCredentials awsCredentials) {
        super(awsCredentials);
    }

    /**
     * 设置区域后，改用 token 给出的存储地址（token 没有给出时用区域的地址）
     */
    @Override
    public void setRegion(Region region) {
        super.setRegion(region);
        UploadTokenFile token = UploadTokenFile.getUplaodTokenInstance();
        if (token != null && !TextUtils.isEmpty(token.endpoint)) {
            setEndpoint(token.endpoint);
        }
    }

    public UploadPartResult uploadPartForSolteFen(UploadPartRequest uploadPartRequest) throws AmazonClientException, AmazonServiceException {
        return uploadPart(uploadPartRequest);
    }

    public PutObjectResult putObjectSolteFen(PutObjectRequest putObjectRequest) throws AmazonClientException, AmazonServiceException {
        return putObject(putObjectRequest);
    }
}
