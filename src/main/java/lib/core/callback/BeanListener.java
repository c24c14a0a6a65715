/*
 * Listener interface that receives a BaseBean through onBean.
 */
package lib.core.callback;

import lib.core.bean.BaseBean;

public interface BeanListener {
    void onBean(final BaseBean bean);
}
