/*
 * Builds the TLS socket factory and X509 trust manager that HttpEngine installs in OkHttp. When
 * certificate streams are supplied, they are loaded into an in-memory key store and wrapped in
 * FallbackTrustManager, which tries the platform's trust store first and the supplied certificates
 * second. Otherwise the platform's default trust manager is used alone. A failure to load the
 * certificates falls back to that default, while a missing algorithm or a key store error ends as
 * an AssertionError.
 */
package lib.core.request;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL安全工具
 */
public class SslHelper {

    /**
     * Filled together with trustManager by create; both stay null on an instance made with new
     * SslHelper().
     */
    public SSLSocketFactory sslSocketFactory;

    public X509TrustManager trustManager;

    /**
     * 创建SSL请求
     */
    public static SslHelper create(InputStream[] streams, InputStream[] backupStreams, String label) {
        SslHelper manager = new SslHelper();
        try {
            // Null or empty streams, or any failure while loading them, give null and so select
            // the platform default below.
            TrustManager[] sslManagers = loadTrustManagers(streams);
            // 安全套接字协议（Secure Socket Protocol） 安全层协议，采用RSA密钥交换和X.509证心，保证两个应用间通信的保密性、完整性。为前面的
            // SSL3.0版本修订， 功能基本类似，但还是有区别的，一个简单的区别就是 TLS基于DH算法，而SSL通常基于静态的RSA
            SSLContext context = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            if (sslManagers != null) {
                // Server certificates are then accepted if either the system store or the supplied
                // certificates trust them.
                trustManager = new FallbackTrustManager(findX509TrustManager(sslManagers));
            } else {
                // 未指定证书时使用系统默认的证书校验
                TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                systemFactory.init((KeyStore) null);
                trustManager = findX509TrustManager(systemFactory.getTrustManagers());
            }
            // 安全套接字协议（Secure Socket Protocol）需要的密钥或证心
            // 指定了客户端如何来检验 证书是否是可信任的
            context.init(null, new TrustManager[]{trustManager}, null);
            manager.sslSocketFactory = context.getSocketFactory();
            manager.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            // AssertionError is unchecked, so it propagates out of HttpEngine's constructor
            // instead of being handled here.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }

        return manager;
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        TrustManager[] result = null;
        if (certificates != null && certificates.length > 0) {
            try {
                // 证书工厂，用来生成X509证书实例
                CertificateFactory fact = CertificateFactory.getInstance("X.509");
                // 密钥库
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // 不装载任何密钥, 以密钥口令作为参数
                keyStore.load(null);

                int index = 0;
                for (InputStream is : certificates) {
                    // Each certificate is stored with its position as the alias, so three streams
                    // give the aliases 0, 1 and 2. A stream that is not a readable X.509
                    // certificate throws, and the catch blocks below handle it.
                    keyStore.setCertificateEntry(Integer.toString(index++), fact.generateCertificate(is));
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // 信任链证书管理者，隔离密钥库中的跟证书调用者
                TrustManagerFactory managerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                managerFactory.init(keyStore);
                // The returned trust managers use the certificates added above as trust anchors.
                result = managerFactory.getTrustManagers();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes every stream on success or failure, so callers cannot
                // reuse them afterwards.
                for (InputStream is : certificates) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Opens a BKS key store with the given password and uses the same password for the keys.
     * Returns null when either argument is null or anything fails.
     */
    private static KeyManager[] loadKeyManagers(InputStream bksFile, String password) {
        KeyManager[] result = null;
        if (bksFile != null && password != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(
                        KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                result = keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Returns the first X509TrustManager in array order, or null when the array has none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        X509TrustManager result = null;
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                result = (X509TrustManager) trustManager;
                break;
            }
        }

        return result;
    }

    /**
     * 信任外部证书的实现
     */
    private static class FallbackTrustManager implements X509TrustManager {
        /**
         * Holds the trust manager built from the supplied certificates; it is consulted only after
         * the system one rejects a chain.
         */
        private X509TrustManager customTrustManager;
        private X509TrustManager systemTrustManager;

        /**
         * 指定信任的证书
         */
        public FallbackTrustManager(X509TrustManager customTrustManager)
                throws NoSuchAlgorithmException, KeyStoreException {
            // Initialising with a null key store selects the platform's default trust store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            systemTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        /**
         * A chain the system rejects is checked again against the supplied certificates. If that
         * check also throws, its CertificateException propagates and the handshake fails.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // 调用系统的证书验证
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                /*
                 * 如果因为本地证书非浏览器承认的证书（比如由 VeriSign 创建的、带有向上证书链的那种 正规的证书）而引发了证书异常的话，
                 * 就重试使用我们手动指定的证书;
                 */
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
