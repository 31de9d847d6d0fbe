/*
 * Represents one option of a multiple-choice question, holding either a literal response or a
 * follow-up response; type records which constructor was used. Its value is the follow-up's
 * entered amount when that is non-empty, and the option's text otherwise.
 */
package com.ixvino.dealertool.data.models.vehiclehistory;

public class MultipleChoiceAnswer {

    public enum MultipleChoiceAnswerType {
        LiteralResponse,
        FollowupResponse
    }


    private LiteralResponse literalResponse;
    private FollowupResponse followupResponse;
    private MultipleChoiceAnswerType type;



    public MultipleChoiceAnswer(LiteralResponse lr) {
        literalResponse = lr;
        type = MultipleChoiceAnswerType.LiteralResponse;
    }

    public MultipleChoiceAnswer(FollowupResponse fr) {
        followupResponse = fr;
        type = MultipleChoiceAnswerType.FollowupResponse;
    }

    public Object value() {
        String currencyAmount = getCurrencyAmount();
        // An empty amount counts as not entered, so the text is returned instead.
        if (currencyAmount != null && currencyAmount.length() > 0) {
            return currencyAmount;
        } else {
            return this.text();
        }
    }

    public String getCurrencyAmount() {
        // Literal options have no follow-up and give null here.
        if (this.followupResponse != null) {
            return this.followupResponse.getCurrencyAmount();
        } else {
            return null;
        }
    }

    public void setCurrencyAmount(String currencyAmount) {
        // Only meaningful for follow-up options, because followupResponse is null on a literal
        // option.
        this.followupResponse.setCurrencyAmount(currencyAmount);
    }

    public String text(){
        if (literalResponse != null) {
            return literalResponse.text();
        }else if(followupResponse != null){
            return followupResponse.text();
        }

        // Reached only when both responses have been cleared through the setters.
        return "";
    }




    public LiteralResponse getLiteralResponse() {
        return literalResponse;
    }

    public void setLiteralResponse(LiteralResponse literalResponse) {
        this.literalResponse = literalResponse;
    }

    public FollowupResponse getFollowupResponse() {
        return followupResponse;
    }

    public void setFollowupResponse(FollowupResponse followupResponse) {
        this.followupResponse = followupResponse;
    }

    public MultipleChoiceAnswerType getType() {
        return type;
    }

    public void setType(MultipleChoiceAnswerType type) {
        this.type = type;
    }
}
