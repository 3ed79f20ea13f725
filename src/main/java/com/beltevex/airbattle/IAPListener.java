/*
 * Receives the billing SDK's callbacks for orders started in AirBattle. Billing, query and
 * unsubscribe results are turned into a printed result string, and each then calls
 * dismissProgressDialog on the activity, which clears its in-flight order flag. A successful
 * billing that comes with a details map also calls iapSuccess, so the game credits the item.
 * Initialisation only forwards its reason text to IAPHandler as an INIT_FINISH message.
 */
package com.beltevex.airbattle;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener
{
	private AirBattle context;
	private IAPHandler iapHandler;
	private final String TAG = "IAPListener";
	public IAPListener(Context context, IAPHandler iapHandler)
	{
		// The context must be an AirBattle; any other Context makes this cast fail.
		this.context = (AirBattle) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply()
	{
        // 在应用验证激活后被调用该方法
	}

	@Override
	public void onAfterDownload()
	{
		// 在应用下载完成后被调用该方法
	}

	@Override
	public void onBeforeApply()
	{
		// 在开始应用验证激活前被调用该方法
	}

	@Override
	public void onBeforeDownload()
	{
		// 在开始下载前被调用该方法
	}
	
	@Override
	public void onBillingFinish(int code, HashMap arg1)
	{
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		Message message = iapHandler.obtainMessage(10001);
		switch(code)
		{
			// Codes 102, 104 and 1001 count as success; any other code is a failure described by
			// Purchase.getReason.
			case 102:
			case 104:
			case 1001: //订购成功
			    // iapSuccess runs only when the SDK supplied a details map; a success code with
			    // null details still dismisses the dialog but credits nothing.
			    if(arg1!=null)
				{
					String leftday = (String)arg1.get("LeftDay");
					// Each field is appended only when present and not blank, e.g. a LeftDay of
					// "3" adds ",剩余时间 ： 3".
					if(leftday!=null&&leftday.trim().length()!=0)
					{
						result += ",剩余时间 ： "+leftday;
					}
					String orderID = (String)arg1.get("OrderId");
					if(orderID!=null&&orderID.trim().length()!=0)
					{
						result += ",OrderID ： "+orderID;
					}
					String paycode = (String)arg1.get("Paycode");
					if(paycode!=null&&paycode.trim().length()!=0)
					{
						result += ",Paycode:"+paycode;
					}
					String tradeID = (String)arg1.get("TradeID");
					if(tradeID!=null&&tradeID.trim().length()!=0)
					{
						result +=",tradeID:"+tradeID;
					}
                    String ordertype = (String)arg1.get("OrderType");
					if(ordertype!=null&&ordertype.trim().length()!=0)
					{
						result +=",ORDERTYPE:"+ordertype;
					}
					
					// 购买成功后通知游戏
					context.iapSuccess();
				}
				break;
			default: //其他类型，为订购失败
			    result = "订购结果："+Purchase.getReason(code);
				break;
		}
		// Runs for every code, so the activity accepts a new order after any billing result.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onInitFinish(int code)
	{
		Log.d(TAG, "Init finish, status code = " + code);
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);
		// The readable reason travels to IAPHandler in message.obj.
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1)
	{
		Log.d(TAG, "license finish, status code = " + code);
		Message message = iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		switch(code)
		{
		    // Only code 101 reads the details map, and it does so without a null check on arg1.
		    case 101:  //商品已购买
				String leftday = (String)arg1.get("LeftDay");
				if(leftday!=null&&leftday.trim().length()!=0)
				{
					result += ",剩余时间 ： "+leftday;
				}
				String orderID = (String)arg1.get("OrderId");
				if(orderID!=null&&orderID.trim().length()!=0)
				{
					result += ",OrderID ： "+orderID;
				}
				String paycode = (String)arg1.get("Paycode");
				if(paycode!=null&&paycode.trim().length()!=0)
				{
					result += ",Paycode:"+paycode;
				}
			    break;
			default:
				result = "查询结果："+Purchase.getReason(code);
				break;
		}
		System.out.println(result);
		// As with billing, any query result clears the activity's in-flight flag.
		context.dismissProgressDialog();
	}
	
	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果："+ Purchase.getReason(code);
		System.out.println(result);
		context.dismissProgressDialog();
	}
}
