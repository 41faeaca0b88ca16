package com.valrevia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class SignatureUtils {

    public static String getSignatureOU(Context context) {
        try {
            Signature signature = getSignature(context);
            X509Certificate cert = loadCertificate(signature);

            // 获取证书的 Subject 名称（包含 OU）
            X500Principal subject = cert.getSubjectX500Principal();
            return subject.getName(X500Principal.CANONICAL);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Signature getSignature(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return packageInfo.signatures[0]; // 默认取第一个签名
    }

    private static X509Certificate loadCertificate(Signature signature) throws Exception {
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certFactory.generateCertificate(
                new ByteArrayInputStream(signature.toByteArray()));
    }

}
