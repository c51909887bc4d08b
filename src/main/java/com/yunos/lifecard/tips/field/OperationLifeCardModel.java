/*
 * Wraps an OperationModel and treats its message as a string map. Picture URLs are resolved
 * against the picture type read from CardManager at construction: getPicUrl tries the key plus
 * that type, then the bare key. The other getters pass through to the model.
 */
package com.yunos.lifecard.tips.field;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Map;

public class OperationLifeCardModel {
    private OperationModel mField;
    public Map<String,String> mMore = null;
    private String mPicType;

    public OperationLifeCardModel(OperationModel field) {
        mField = field;
        // This is a raw cast. A null message leaves mMore null, and then getPicUrl and
        // getValueByKey return null.
        mMore = (Map) mField.getMessage();
        mPicType = CardManager.getInstance().getPicType();
    }

    public String getPicUrl(String key){
        String result = null;
        if(mMore!=null){
            result = mMore.get(key+mPicType);
        }

        if(StringUtils.isEmpty(result)&&mMore!=null){
            result = mMore.get(key);
        }
        return result;
    }

    public String getAltText(){
        return  mField.getAltText();
    }

    public String getFormat(){
        return  mField.getFormat();
    }

    public String getValueByKey(String key){
        if(mMore!=null){
            return mMore.get(key);
        }
        return null;
    }

}
