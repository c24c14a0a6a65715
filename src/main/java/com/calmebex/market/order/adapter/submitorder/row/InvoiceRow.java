/*
 * Keeps the invoice choice for an order being submitted and shows it in a list row. bindOrderInfo
 * copies the invoice fields from the server response into this row, gathers the cp_seq list and
 * builds a delivery address from the consignee. applySubmitInvoiceData later overwrites the same
 * fields with what the user picked. bindView inflates or reuses the row view, keeps its holder in
 * a field and calls refresh, which prefers the user's picked data over the response. Tapping the
 * row hands the current shop, kind, type, content, cp_seq list and title to the
 * FreightDetailCallback.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.order.adapter.submitorder.data.InvoiceData;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.InvoiceCompany;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.calmebex.market.order.bean.SubmitInvoiceData;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票
 */
public class InvoiceRow extends SubmitOrderRow {

    /**
     * Holder of the view most recently bound by bindView; refresh and applySubmitInvoiceData leave
     * the UI alone while it is null.
     */
    private InvoiceViewHolder viewHolder;
    /**
     * These three stay UNDEFINED until bindOrderInfo or applySubmitInvoiceData converts stored
     * values into them.
     */
    private InvoiceBean.InvoiceType invoiceType = InvoiceBean.InvoiceType.UNDEFINED;//发票类型
    private InvoiceBean.InvoiceKind invoiceKind = InvoiceBean.InvoiceKind.UNDEFINED;//发票种类
    private InvoiceBean.InvoiceShop invoiceShop = InvoiceBean.InvoiceShop.UNDEFINED;//店铺发票

    private String invoiceName;
    private InvoiceCompany company;
    private String invoiceContent;

    private String invoiceTitle;

    private AddressInfo addressInfo;//地址
    private String address;
    private String taxpayerIdNumber;
    private String companyTel;
    private String companyAddr;
    private String bankName;
    private String bankNo;

    /**
     * Comma-joined cp_seq values of items whose is_mall is 0, rebuilt on each bindOrderInfo and
     * passed to the callback on every invoice tap.
     */
    private String cpSeqList;
    private FreightDetailCallback orderListener;
    /**
     * Last invoice chosen by the user; once set, refresh re-applies it instead of reading the
     * response.
     */
    private SubmitInvoiceData submitInvoiceData;

    public InvoiceRow(Context context, InvoiceData modelData, FreightDetailCallback orderListener) {
        super(context, modelData);
        this.orderListener = orderListener;
    }

    private SubmitOrderResponseInfo getSubmitOrderInfo() {
        return getModel().getResponseInfo();
    }

    /**
     * The response is stored in the model first because getInvoiceBean and getConsignee read it
     * back from there. With no invoice in the response the method returns early, leaving the
     * fields, cp_seq list and address as they were.
     */
    public void bindOrderInfo(SubmitOrderResponseInfo info) {
        getModel().setResponseInfo(info);
        if (null == getInvoiceBean())
            return;
        setInvoiceKind(InvoiceBean.InvoiceKind.convert(getInvoiceBean().getInvoice_kind()));
        setInvoiceType(InvoiceBean.InvoiceType.convert(getInvoiceBean().getInvoice_type()));
        setInvoiceShop(InvoiceBean.InvoiceShop.convert(getInvoiceBean().getInvoice_shop()));
        setInvoiceName(getInvoiceBean().getInvoice_name());
        setInvoiceTitle(getInvoiceBean().getInvoice_title());
        setTaxpayerIdNumber(getInvoiceBean().getTaxpayerIdNumber());
        setCompanyTel(getInvoiceBean().getCompanyTel());
        setCompanyAddr(getInvoiceBean().getCompanyAddr());
        setBankName(getInvoiceBean().getBankName());
        setBankNo(getInvoiceBean().getBankNo());

        // Clears any company left from an earlier selection, since the response supplies none.
        setCompany(null);
        // 收集 is_mall 为 0 的商品 cp_seq，以逗号分隔
        StringBuffer cpSeqBuffer = new StringBuffer();
        for (SubmitOrderResponseInfo.PackageInfoWrapper packageInfoWrapper : info.getPackage_list()) {
            if (packageInfoWrapper.getShopcart_list() == null) continue;
            for (ShopCartInfo shopCart : packageInfoWrapper.getShopcart_list()) {
                if (null == shopCart.getMain())
                    continue;
                if (shopCart.getMain().getIs_mall() == 0) {
                    cpSeqBuffer.append(shopCart.getMain().getCp_seq());
                    cpSeqBuffer.append(",");
                }
            }
        }
        // Drops the trailing comma: cp_seq values 11 and 12 build "11,12," and end as "11,12";
        // with no matching items the list stays empty.
        if (cpSeqBuffer.length() > 0)
            cpSeqBuffer.deleteCharAt(cpSeqBuffer.length() - 1);

        setCpSeqList(cpSeqBuffer.toString());
        // Runs last, after the response is stored, and changes the address only when the consignee
        // has an area code.
        fillAddress(getConsignee());
    }


    @Override
    public View bindView(View convertView, int index, final Context context) {
        // A view is inflated, and the click listener attached, only when none is being reused; a
        // reused view gets its holder back from its tag.
        if (null == convertView) {
            viewHolder = new InvoiceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_invoice, null);
            viewHolder.requestInvoiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_request_invoice);
            viewHolder.overseasTipsText = (TextView) convertView.findViewById(R.id.overseas_tips);
            viewHolder.nonOverseasTipsLayout = (LinearLayout) convertView.findViewById(R.id.non_overseas_tips);
            viewHolder.invoiceNameText = (TextView) convertView.findViewById(R.id.invoice_name);
            viewHolder.requestInvoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The getters are read at tap time, so the callback receives whatever
                    // bindOrderInfo or applySubmitInvoiceData stored last.
                    if (null != orderListener) {
                        orderListener.onInvoiceClick(getInvoiceShop(), getInvoiceKind(), getInvoiceType(),
                                getInvoiceContent(), getCpSeqList(), getInvoiceTitle());
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InvoiceViewHolder) convertView.getTag();
        }
        // Fills the view from the current state on every bind, new or reused.
        refresh();
        return convertView;
    }

    private void refresh() {
        if (null == viewHolder)
            return;
        // A user selection wins over the response, so the row keeps showing it after rebinding.
        if (null != submitInvoiceData) {
            applySubmitInvoiceData(submitInvoiceData);
            return;
        }
        // The invoice row shows only when the response's open_invoice parses as true; a missing
        // response or open_modules hides it.
        boolean openInvoice = getSubmitOrderInfo() != null && getSubmitOrderInfo().getOpen_modules() != null
                && JsonConverter.getInstance().parseBoolean(getSubmitOrderInfo().getOpen_modules().getOpen_invoice());
        if (openInvoice) {
            viewHolder.requestInvoiceLayout.setVisibility(View.VISIBLE);
            InvoiceData invoiceData = (InvoiceData) getModel();
            // Any non-zero overseas value shows the fixed overseas tip in place of the invoice
            // name.
            if (invoiceData.getOverseas() != 0) {
                viewHolder.overseasTipsText.setVisibility(View.VISIBLE);
                viewHolder.nonOverseasTipsLayout.setVisibility(View.GONE);
                viewHolder.overseasTipsText.setText(R.string.rtfn_detail_good_get_invoice_title_overseas);
                viewHolder.overseasTipsText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
            } else {
                viewHolder.overseasTipsText.setVisibility(View.GONE);
                viewHolder.nonOverseasTipsLayout.setVisibility(View.VISIBLE);
                // For real invoice kinds the name and title are filled into the format string and
                // shown in black; NONE and NONE_MIX show only the name in grey.
                if (getInvoiceKind() != InvoiceBean.InvoiceKind.NONE && getInvoiceKind() != InvoiceBean.InvoiceKind.NONE_MIX) {
                    viewHolder.invoiceNameText.setText(String.format(context.getString(R.string.rtfn_order_invoice_name_title), getInvoiceName(), getInvoiceTitle()));
                    viewHolder.invoiceNameText.setTextColor(context.getResources().getColor(R.color.rtfn_color_black));
                } else {
                    viewHolder.invoiceNameText.setText(getInvoiceName());
                    viewHolder.invoiceNameText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
                }
            }
        } else {
            viewHolder.requestInvoiceLayout.setVisibility(View.GONE);
        }
    }

    private class InvoiceViewHolder {
        LinearLayout requestInvoiceLayout;
        TextView overseasTipsText;
        LinearLayout nonOverseasTipsLayout;
        TextView invoiceNameText;
    }

    /**
     * Returns null until a response has been bound, which bindOrderInfo and fillInvoice check
     * before touching the bean.
     */
    private InvoiceBean getInvoiceBean() {
        SubmitOrderResponseInfo info = getModel().getResponseInfo();
        return null != info ? info.getInvoice() : null;
    }

    private Consignee getConsignee() {
        SubmitOrderResponseInfo info = getModel().getResponseInfo();
        return null != info ? info.getConsignee() : null;
    }

    /**
     * Writes the chosen values into the response's InvoiceBean when a response is present, and
     * always into this row's fields, so the row and the bean agree. Only the row field keeps the
     * content, stored as "" when empty; the bean is given no content.
     */
    private void fillInvoice(InvoiceBean.InvoiceKind invoiceKind
            , InvoiceBean.InvoiceType invoiceType
            , String invoice_name
            , String invoice_title, String invoiceContent,
                             String taxpayerIdNumber,
                             String companyTel,
                             String companyAddr,
                             String bankName,
                             String bankNo) {
        InvoiceBean bean = getInvoiceBean();
        if (null != bean) {
            bean.setInvoice_kind(invoiceKind.getVal());
            bean.setInvoice_type(invoiceType.getVal());
            bean.setInvoice_name(invoice_name);
            bean.setInvoice_title(invoice_title);
            bean.setTaxpayerIdNumber(taxpayerIdNumber);
            bean.setCompanyTel(companyTel);
            bean.setCompanyAddr(companyAddr);
            bean.setBankName(bankName);
            bean.setBankNo(bankNo);


        }
        setInvoiceKind(invoiceKind);
        setInvoiceType(invoiceType);
        setInvoiceName(invoice_name);
        setInvoiceTitle(invoice_title);
        setInvoiceContent(Utils.isEmpty(invoiceContent) ? "" : invoiceContent);
        setTaxpayerIdNumber(taxpayerIdNumber);
        setCompanyTel(companyTel);
        setCompanyAddr(companyAddr);
        setBankName(bankName);
        setBankNo(bankNo);
    }


    /**
     * Builds the address only for a consignee with an area code; otherwise the previous
     * AddressInfo and address are kept.
     */
    private void fillAddress(Consignee consignee) {
        if (!Utils.isEmpty(consignee) && !Utils.isEmpty(consignee.getAreaCode())) {
            AddressInfo info = new AddressInfo();
            info.setProvince(consignee.getProvince());
            info.setCity(consignee.getCity());
            info.setCounty(consignee.getArea());
            Map<String, String> codes = new HashMap<>();
            // The area code is read as province-city-county, so it needs at least three
            // dash-separated parts; "11-22-33" gives province 11, city 22, county 33.
            String[] split = consignee.getAreaCode().split("-");
            codes.put("province", split[0]);
            codes.put("city", split[1]);
            codes.put("county", split[2]);
            info.setCodes(codes);
            setAddressInfo(info);
            // The location address is joined to the detail address with no separator, so "Park
            // Road" and "No. 5" give "Park RoadNo. 5".
            if (!Utils.isEmpty(consignee.getLocationAddr())) {
                setAddress(consignee.getLocationAddr() + consignee.getAddr());
            } else {
                setAddress(consignee.getAddr());
            }
        }
    }


    public String getCpSeqList() {
        return cpSeqList;
    }

    public void setCpSeqList(String cpSeqList) {
        this.cpSeqList = cpSeqList;
    }

    public InvoiceBean.InvoiceShop getInvoiceShop() {
        return invoiceShop;
    }

    public void setInvoiceShop(InvoiceBean.InvoiceShop invoiceShop) {
        this.invoiceShop = invoiceShop;
    }

    public InvoiceBean.InvoiceKind getInvoiceKind() {
        return invoiceKind;
    }

    public void setInvoiceKind(InvoiceBean.InvoiceKind invoiceKind) {
        this.invoiceKind = invoiceKind;
    }

    public InvoiceBean.InvoiceType getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(InvoiceBean.InvoiceType invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * The name, content and title getters return "" whenever Utils.isEmpty reports the value
     * empty, so the format string and the callback get a string rather than null.
     */
    public String getInvoiceName() {
        return Utils.isEmpty(this.invoiceName) ? "" : this.invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public InvoiceCompany getCompany() {
        return company;
    }

    public void setCompany(InvoiceCompany company) {
        this.company = company;
    }

    public String getInvoiceContent() {
        return Utils.isEmpty(this.invoiceContent) ? "" : this.invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getInvoiceTitle() {
        return Utils.isEmpty(this.invoiceTitle) ? "" : this.invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTaxpayerIdNumber() {
        return taxpayerIdNumber;
    }

    public void setTaxpayerIdNumber(String taxpayerIdNumber) {
        this.taxpayerIdNumber = taxpayerIdNumber;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    /**
     * The company detail setters are private, so these values change only through bindOrderInfo or
     * applySubmitInvoiceData.
     */
    private void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    private void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public String getBankName() {
        return bankName;
    }

    private void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    private void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    private boolean isVatKind(InvoiceBean.InvoiceKind invoiceKind) {
        return InvoiceBean.InvoiceKind.VAT_0 == invoiceKind || InvoiceBean.InvoiceKind.VAT_1 == invoiceKind;
    }

    /**
     * Stores the selection so later refreshes reuse it, copies it into the bean and the fields,
     * then updates the name text directly if a view is bound.
     */
    public void applySubmitInvoiceData(SubmitInvoiceData submitInvoiceData) {
        this.submitInvoiceData = submitInvoiceData;
        fillInvoice(submitInvoiceData.kind,
                submitInvoiceData.type,
                submitInvoiceData.name,
                submitInvoiceData.title,
                submitInvoiceData.content, submitInvoiceData.taxpayerId,
                submitInvoiceData.companyTel, submitInvoiceData.companyAddress,
                submitInvoiceData.companyBank, submitInvoiceData.companyBankAccount);
        setCompany(submitInvoiceData.company);
        setAddressInfo(submitInvoiceData.areaInfo);
        setAddress(submitInvoiceData.address);
        if (null != viewHolder) {
            // Kinds other than NONE and NONE_MIX show name and title in black, but a null title
            // leaves the text as it was.
            if (submitInvoiceData.kind == InvoiceBean.InvoiceKind.NONE || submitInvoiceData.kind == InvoiceBean.InvoiceKind.NONE_MIX) {
                viewHolder.invoiceNameText.setText(submitInvoiceData.name);
                viewHolder.invoiceNameText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
            } else {
                if (null != submitInvoiceData.title) {
                    viewHolder.invoiceNameText.setText(String.format(context.getString(R.string.rtfn_order_invoice_name_title), submitInvoiceData.name, submitInvoiceData.title));
                    viewHolder.invoiceNameText.setTextColor(context.getResources().getColor(R.color.rtfn_color_black));
                }
            }
        }
    }
}
