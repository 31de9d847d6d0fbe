/*
 * Builds the fixed set of process-control answers that go with a questionnaire submission. The
 * constructor scans the supplied answers once for nodes whose question reference contains
 * "UserComments" or "OfferCode" and keeps them. answersForSubmission later combines those nodes
 * with the generatedByUser flag, the shared static store URL and the device OS release to emit six
 * AnswerNodes under the ProcessControlKey references. Setters can replace any of this state
 * between construction and submission.
 */
package com.ixvino.dealertool.data.models.review;

import android.content.Context;
import android.os.Build;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

public class ProcessControlQuestionnaire {

    private final Context contex;

    //########################
    //static
    //########################
    private enum ProcessControlKey {
        /**
         * Each constant gives the question reference used as the key of one submitted node, and
         * answersForSubmission emits every constant exactly once.
         */
        BrowserType ("qx/BrowserType"),
        ConsumerGenerated ("qx/ConsumerGenerated"),
        IncomingURL ("qx/IncomingURL"),
        IPAddress ("qx/IPAddress"),
        UserComments ("qx/UserComments"),
        OfferCode ("qx/OfferCode");

        public String getKey() {
            return key;
        }

        String key;

        ProcessControlKey(String key) {
            this.key = key;
        }
    }

    /**
     * Static, so every instance shares one value and setPlayStoreURL changes it for all of them;
     * it is sent as the IncomingURL answer.
     */
    private static String playStoreURL = "https://play.google.com/store/apps/details?id=com.ixvino.dealertool";
    //########################
    //Fields
    //########################
    private AnswerNode userComments;
    private AnswerNode offerCode;
    private Questionnaire questionnaire;
    private List<AnswerNode> answers;
    /**
     * Sent as the ConsumerGenerated answer, and stays false unless setGeneratedByUser is called.
     */
    private boolean generatedByUser=false;

    //########################
    //Constructor
    //########################

    public ProcessControlQuestionnaire(Context context, Questionnaire questionnaire, List<AnswerNode> answers) {
        this.contex = context;
        // On null or empty input, questionnaire, answers and both lookup nodes stay null, so the
        // getters return null and answersForSubmission falls back to its defaults.
        if (answers==null ||questionnaire==null ||answers.size()==0){
            return;
        }
        this.questionnaire=questionnaire;
        this.answers=answers;

        // The lookup matches any substring of the question reference, and when several nodes
        // match, the first in list order wins.
        userComments=getAnswerNodeContaingStr("UserComments");
        offerCode=getAnswerNodeContaingStr("OfferCode");
    }

    //########################
    //Methods
    //########################


        private AnswerNode getAnswerNodeContaingStr(final String searchStr) {

            AnswerNode answerNode =null;
            if(answers!=null &&answers.size()!=0 &&searchStr!=null) {
                // Collections2.filter returns a lazy view, so size() and iterator() each walk the
                // list and call apply again; a node with a null QRef never matches.
                Collection<AnswerNode> filtered = Collections2.filter(answers, new Predicate<AnswerNode>() {
                    @Override
                    public boolean apply(AnswerNode input) {
                        return input.getQRef()!=null ? input.getQRef().contains(searchStr) : false;
                    }
                });
                if (filtered.size() > 0) {
                    answerNode = filtered.iterator().next();
                }
            }

            return answerNode;
        }




//########################
//Accessors
//########################

    public static String getPlayStoreURL() {
        return playStoreURL;
    }

    public static void setPlayStoreURL(String URL) {
        ProcessControlQuestionnaire.playStoreURL = URL;
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public List<AnswerNode> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerNode> answers) {
        this.answers = answers;
    }

    public AnswerNode getUserComments() {
        return userComments;
    }

    public void setUserComments(AnswerNode userComments) {
        this.userComments = userComments;
    }

    public AnswerNode getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(AnswerNode offerCode) {
        this.offerCode = offerCode;
    }

    public boolean isGeneratedByUser() {
        return generatedByUser;
    }

    public void setGeneratedByUser(boolean generatedByUser) {
        this.generatedByUser = generatedByUser;
    }



    /**
     * The six nodes always come out in the same order: browser, consumer flag, URL, IP, offer
     * code, comments.
     */
    public List<AnswerNode> answersForSubmission(String comments){
        List<AnswerNode> nodes = new ArrayList<>();
        nodes.add(new AnswerNode(ProcessControlKey.BrowserType.getKey(),Build.VERSION.RELEASE));
        nodes.add(new AnswerNode(ProcessControlKey.ConsumerGenerated.getKey(),generatedByUser));
        nodes.add(new AnswerNode(ProcessControlKey.IncomingURL.getKey(),playStoreURL));
        nodes.add(new AnswerNode(ProcessControlKey.IPAddress.getKey(), getLocalIpAddress()));

        String customerOfferCode;
        // A missing offer node or a null value yields the "DMB" default, while a non-String value
        // throws ClassCastException at the cast.
        AnswerNode theOfferCode = offerCode;
        if(theOfferCode!=null && theOfferCode.getValue()!=null) {
            customerOfferCode = (String) theOfferCode.getValue();
        } else {
            customerOfferCode = "DMB";
        }

        nodes.add(new AnswerNode(ProcessControlKey.OfferCode.getKey(),customerOfferCode));

        // An explicit comments argument wins, and only a null argument falls back to the stored
        // UserComments value; if both are absent, the node is still added with a null value.
        if(comments==null &&userComments!=null && userComments.getValue()!=null) {
            comments = (String) userComments.getValue();
        }

        nodes.add(new AnswerNode(ProcessControlKey.UserComments.getKey(),comments));

        return nodes;
    }

    public static String getLocalIpAddress(){
        try{
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress()&& inetAddress instanceof  Inet4Address)
                    {
                        // no address is taken from here; the fallback below is always returned
                    }
                }
            }
        }catch (SocketException ex){
            ex.printStackTrace();
        }
        return "0.0.0.0";
    }

}
