/*
 * Reads the first entry of Profile2Activity.webservice and, for a logged-in user, picks a display
 * mode from its "dastor" value. With "1" it loads the entry's url into the WebView in the website
 * panel. With "2" it builds a form of up to five inputs labelled by method1 to method5 and POSTs
 * what the user types to url. With "3" it swaps in Fragment_porfile_webservice_url for that url. A
 * logged-out user gets both panels hidden, a toast and Fragment_Mobile in place of this fragment.
 * onCreateView must run first, because runWebService and mWebService read the view and fields it
 * fills.
 */
package ir.fenrelor.work.iran.Fragement;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.fenrelor.work.iran.Class.Setting;
import ir.fenrelor.work.iran.MainActivity;
import ir.fenrelor.work.iran.Profile.Profile2Activity;
import ir.fenrelor.work.iran.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Fragment_porfile_webservice extends Fragment {

	/**
	 * Each field holds one key of the first webservice entry. optString turns a missing key into
	 * "", so the equals("") checks below treat missing and empty keys the same way.
	 */
	private String url, method1, method2, method3, method4, method5, text, mDastor = "";
	private ProgressDialog dialog;
	private EditText method_1, method_2, method_3, method_4, method_5;
	private RequestQueue mRequestQueue;
	private String mobail;
	LinearLayout website, webservice;
	JSONObject mWebservice;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_porfile_webservice, container, false);
		website = (LinearLayout) view.findViewById(R.id.website);
		webservice = (LinearLayout) view.findViewById(R.id.webservice);
		// Any exception thrown during setup, including one from runWebService, is caught and
		// ignored, and the inflated view is still returned.
		try {
			// Only index 0 is read. A null or empty array skips all setup, so both panels keep the
			// visibility the layout gives them.
			if (Profile2Activity.webservice != null && Profile2Activity.webservice.length() != 0) {
				mWebservice = Profile2Activity.webservice.optJSONObject(0);
				url = mWebservice.optString("url");
				mDastor = mWebservice.optString("dastor");
				method1 = mWebservice.optString("method1");
				method2 = mWebservice.optString("method2");
				method3 = mWebservice.optString("method3");
				method4 = mWebservice.optString("method4");
				method5 = mWebservice.optString("method5");
				text = mWebservice.optString("text");
				Log.d("dastor", mDastor);
				// Only a true LOGIN preference applies the mode; any other result hides both
				// panels and sends the user to Fragment_Mobile.
				if (new Setting().Prefs_Boolean_Read(getActivity(), "LOGIN")) {
					runWebService();
				} else {
					website.setVisibility(View.GONE);
				    webservice.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "لطفا وارد حساب کاربری خود شوید", Toast.LENGTH_SHORT).show();
					myfragment(new Fragment_Mobile(), "Freagment", "webserice");
				}
			}
		} catch (Exception e) {
		}
		return this.view;
	}

	/**
	 * Stores url under the key given by name, always with an empty id_item, and replaces whatever
	 * is in R.id.fragment1. No "number" is passed, so Fragment_porfile_webservice_url reads 0 from
	 * Bundle.getInt, uses entry 0 and requests its url with no id parameter.
	 */
	public void myfragment(Fragment myfragment, String name, String url) {
		Bundle arguments = new Bundle();
		arguments.putString(name, url);
		arguments.putString("id_item", "");
		myfragment.setArguments(arguments);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment1, myfragment, null);
		ft.commit();
	}

	private void runWebService() {
		// The stored mobile number is read once here and later sent as the "mobail" POST parameter
		// in getParams.
		mobail = new Setting().Prefs_String_Read(getActivity(), "MOBAIL");
		if (mDastor.equals("1")) {
			website.setVisibility(View.VISIBLE);
			webservice.setVisibility(View.GONE);
			boolean zoom = true;
			int InitialScale = 90;
			// In website mode method1 is a zoom flag. Only the exact string "false" turns zoom
			// off; any other value, including "", leaves it on.
			if (method1.equals("false")) {
				zoom = false;
			}
			// In website mode method2 is the initial scale in percent: "" keeps 90 and "120" gives
			// 120. A non-numeric value throws NumberFormatException, which the catch in
			// onCreateView swallows before the page loads.
			if (!method2.equals("")) {
				InitialScale = Integer.parseInt(method2);
			}
			webview(view, mWebservice.optString("url"), zoom, InitialScale);
		} else if (mDastor.equals("2")) {
			website.setVisibility(View.GONE);
			webservice.setVisibility(View.VISIBLE);
			TextView txt = (TextView) view.findViewById(R.id.textView_method);
			TextInputLayout textInputLayout1 = (TextInputLayout) view
					.findViewById(R.id.textInputLayout1);
			TextInputLayout textInputLayout2 = (TextInputLayout) view
					.findViewById(R.id.textInputLayout2);
			TextInputLayout textInputLayout3 = (TextInputLayout) view
					.findViewById(R.id.textInputLayout3);
			TextInputLayout textInputLayout4 = (TextInputLayout) view
					.findViewById(R.id.textInputLayout4);
			TextInputLayout textInputLayout5 = (TextInputLayout) view
					.findViewById(R.id.textInputLayout5);
			method_1 = (EditText) view.findViewById(R.id.editText_method1);
			method_2 = (EditText) view.findViewById(R.id.editText_method2);
			method_3 = (EditText) view.findViewById(R.id.editText_method3);
			method_4 = (EditText) view.findViewById(R.id.editText_method4);
			method_5 = (EditText) view.findViewById(R.id.editText_method5);
			Button but = (Button) view.findViewById(R.id.button_webservice);
			txt.setText(text);
			// In form mode method1 to method5 are labels. Each becomes the hint of its input, and
			// an empty one hides that input in the checks below.
			textInputLayout1.setHint(method1);
			textInputLayout2.setHint(method2);
			textInputLayout3.setHint(method3);
			textInputLayout4.setHint(method4);
			textInputLayout5.setHint(method5);
			but.setText(mWebservice.optString("button"));
			if (method1.equals("")) {
				textInputLayout1.setVisibility(View.GONE);
			}

			if (method2.equals("")) {
				textInputLayout2.setVisibility(View.GONE);
			}

			if (method3.equals("")) {
				textInputLayout3.setVisibility(View.GONE);
			}

			if (method4.equals("")) {
				textInputLayout4.setVisibility(View.GONE);
			}

			if (method5.equals("")) {
				textInputLayout5.setVisibility(View.GONE);
			}
			// The button label comes from the entry's "button" key, and an empty label hides the
			// button, so no request can be sent.
			if (mWebservice.optString("button").equals("")) {
				but.setVisibility(View.GONE);
			}

			but.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// All five inputs are read on every click, hidden ones included, and each is
					// posted under its own methodN key.
					mWebService(getActivity(), url, method_1.getText().toString(),
							method_2.getText().toString(), method_3.getText().toString(),
							method_4.getText().toString(), method_5.getText().toString());
				}
			});
		} else if (mDastor.equals("3")) {
			// Mode "3" hands the url over to the list fragment. Any other dastor value leaves both
			// panels as the layout defines them.
			myfragment(new Fragment_porfile_webservice_url(), "url", url);
		}
	}

	/**
	 * JavaScript is enabled, and both zoom settings follow the zoom flag together. The page is
	 * loaded, the initial scale is applied, and the view is switched to a software layer.
	 */
	private void webview(View view, String url, boolean zoom, int InitialScale) {
		WebView mWebView = (WebView) view.findViewById(R.id.web_porfil);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(zoom);
		webSettings.setSupportZoom(zoom);
		mWebView.loadUrl(url);
		mWebView.setInitialScale(InitialScale);

		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void mWebService(final Context context, String url, final String method1,
			final String method2, final String method3, final String method4,
			final String method5) {
		// The dialog is kept in a field so that both the success path (through response_group) and
		// the error listener can dismiss it.
		this.dialog = ProgressDialog.show(getActivity(), "", "لطفا شکیبا باشید");
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							// A JSONException from response_group is printed, and the raw response
							// is still logged afterwards.
							Fragment_porfile_webservice.this.response_group(response,
									context);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("Response", response);
					}
				}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
			}
		}) {
			// The form body carries the mobile number read in runWebService plus the five typed
			// values, each under the same methodN key as its input.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("mobail", mobail);
				params.put("method1", method1);
				params.put("method2", method2);
				params.put("method3", method3);
				params.put("method4", method4);
				params.put("method5", method5);
				return params;
			}
		};
		// Every send goes to the class's one queue, which cancelAllPendingRequests empties.
		this.mRequestQueue = MainActivity.requestQueue(getActivity(), Fragment_porfile_webservice.class);
		this.mRequestQueue.add(postRequest);
	}

	/**
	 * Dismisses the dialog before parsing so it closes even when parsing throws. A missing
	 * "result" key throws JSONException back to onResponse.
	 */
	private void response_group(String response, Context context) throws JSONException {
		dialog.dismiss();
		JSONObject jsonObj = new JSONObject(response.toString());
		String result = jsonObj.getString("result");
		if (result.equals("true")) {
			try {
				StringBuilder lines = new StringBuilder();
				JSONArray list = jsonObj.getJSONArray("list");
				// Each list element is joined with a trailing newline; for example ["a","b"] gives
				// "a\nb\n".
				for (int i = 0; i < list.length(); i++) {
					lines.append(list.optString(i) + "\n");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The filter accepts every request, so everything in the queue is cancelled. Nothing happens
	 * if no request has been sent yet.
	 */
	public void cancelAllPendingRequests() {
		if (this.mRequestQueue != null) {
			this.mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
	}
}
