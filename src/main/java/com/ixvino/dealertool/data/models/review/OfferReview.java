/*
 * Holds an offer's questionnaire answers, readbacks and advisories, and answers the
 * ReviewDataSource queries from them. Vehicle information is derived on first use from the BASIC
 * questionnaire's answers whose qRef contains "config"; those values are joined and parsed by Gson
 * into an OptionAnswerQueue. Keys and checksums are computed together on first read: one key per
 * questionnaire nick, plus a string of that questionnaire's non-null answer values. Paint meter
 * warnings use advisories with code 501, as in DashboardOffer.
 */
package com.ixvino.dealertool.data.models.review;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.AvailableQuestionnaires;
import com.ixvino.dealertool.data.models.OptionAnswerQueue;
import com.ixvino.dealertool.data.models.VehicleInformation;
import com.ixvino.dealertool.data.models.VehicleOption;
import com.ixvino.dealertool.data.models.contactinfo.AnswerSubmitResponse;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An offer under review: its questionnaire answers, readbacks, advisories and section values.
 */

public class OfferReview implements ReviewDataSource {

    /**
     * Gson fills this list from the "answers" key. The vehicle, keys, checksum and answersForType
     * logic all iterate it, so it must be non-null before any of them runs.
     */
    @SerializedName(value = "answers")
    private List<QuestionnaireAnswers> answers;

    @SerializedName(value = "readbacks")
    private List<Readback> readbacks;

    @SerializedName(value = "advisories")
    private List<AnswerSubmitResponse> advisories = null;

    /**
     * keys and checksums are filled together by formatAnswersamdkeys on first read and reused
     * afterwards.
     */
    private List<String> keys;

    private String choosenKbbCondition;

    private DashboardOffer dashboardOffer;

    private VehicleInformation vehicleInformation;

    private Map<String, String> checksums;

    private List<ReviewListDataSource.FalsifiableFields> falsifiedInformation;

    private Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> sectionValues;

    /**
     * Starts as an empty map, so getDataPacks returns a map rather than null until setDataPacks
     * replaces it.
     */
    private Map<AvailableQuestionnaires.QuestionnaireType, DataPack> dataPacks = new HashMap<>();

    /**
     * Fetch {@link DashboardOffer} associated with {@link OfferReview}
     *
     * @return the dashboard offer associated with {@link OfferReview}
     */
    public DashboardOffer getDashboardOffer() {
        return dashboardOffer;
    }

    public void setDashboardOffer(DashboardOffer dashboardOffer) {
        this.dashboardOffer = dashboardOffer;
    }

    public List<ReviewListDataSource.FalsifiableFields> getFalsifiedInformation() {
        return falsifiedInformation;
    }

    public void setFalsifiedInformation(List<ReviewListDataSource.FalsifiableFields> falsifiedInformation) {
        this.falsifiedInformation = falsifiedInformation;
    }

    /**
     * Computes keys and checksums first if either is still null. While both are set, later changes
     * to answers are not reflected in them.
     */
    public List<String> getKeys() {
        this.formatAnswersamdkeys();

        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    /**
     * Uses the same single pass as getKeys, so calling either method fills both fields.
     */
    public Map<String, String> getChecksums() {
        this.formatAnswersamdkeys();

        return checksums;
    }

    public void setChecksums(Map<String, String> checksums) {
        this.checksums = checksums;
    }

    public String getChoosenKbbCondition() {
        return choosenKbbCondition;
    }

    public void setChoosenKbbCondition(String choosenKbbCondition) {
        this.choosenKbbCondition = choosenKbbCondition;
    }

    public List<AnswerSubmitResponse> getAdvisories() {
        return advisories;
    }

    public void setAdvisories(List<AnswerSubmitResponse> advisories) {
        this.advisories = advisories;
    }

    public List<QuestionnaireAnswers> getAnswers() {
        return answers;
    }

    public void setAnswers(List<QuestionnaireAnswers> answers) {
        this.answers = answers;
    }

    public List<Readback> getReadbacks() {
        return readbacks;
    }

    public void setReadbacks(List<Readback> r) {
        this.readbacks = r;
    }

    /**
     * Builds the vehicle information once from the BASIC questionnaire and caches it. If no config
     * answers are found, the field stays null and the next call tries again.
     */
    public VehicleInformation getVehicleInformation() {
        if (this.vehicleInformation == null) {
            // Guava's filter rejects a null list, so answers must be set before this runs.
            Collection<QuestionnaireAnswers> filterCollection = Collections2.filter(this.answers, new Predicate<QuestionnaireAnswers>() {
                @Override
                public boolean apply(QuestionnaireAnswers input) {
                    return input.getQuestionnaireNick() != null && input.getQuestionnaireNick().equals(AvailableQuestionnaires.QuestionnaireType.BASIC.toString());
                }
            });
            if (filterCollection != null && filterCollection.size() > 0) {
                Iterator<QuestionnaireAnswers> i = filterCollection.iterator();
                String jsonString = "";
                // Only the first BASIC questionnaire is read, even if the list holds more than
                // one.
                for (AnswerNode answer : i.next().getAnswers()) {
                    // Values of every answer whose qRef contains "config" are joined in list
                    // order. For example, values A and B give AB, which is then parsed as one JSON
                    // document.
                    if (answer.getQRef().contains("config")) {
                        jsonString += answer.getValue();
                    }
                }
                if (jsonString.length() > 0) {
                    // Gson parses the joined text into an OptionAnswerQueue. Text that is not
                    // valid JSON for that type makes fromJson throw.
                    OptionAnswerQueue optionQueue = (new Gson()).fromJson(jsonString, OptionAnswerQueue.class);
                    this.vehicleInformation = new VehicleInformation(optionQueue);
                }
            }
        }
        return this.vehicleInformation;
    }

    /**
     * Rebuilds both keys and checksums whenever either is null, so a value set through only one of
     * the two setters is overwritten. Example: a questionnaire with nick BASIC and answer values
     * "1", null and "x" gives the key BASIC and the checksum string "1x".
     */
    private void formatAnswersamdkeys() {
        if (this.checksums == null || this.keys == null) {
            this.checksums = new HashMap<>();
            this.keys = new ArrayList<>();
            for (QuestionnaireAnswers questionnairAnswers : this.answers) {
                // A repeated nick adds a second key, while the map keeps only the last checksum
                // for that nick.
                this.keys.add(questionnairAnswers.getQuestionnaireNick());
                StringBuilder builder = new StringBuilder();
                for (AnswerNode answer : questionnairAnswers.getAnswers()) {
                    if (answer.getValue() != null) {
                        // The cast requires every non-null answer value to be a String; any other
                        // type throws ClassCastException.
                        builder.append((String) answer.getValue());
                    }
                }
                this.checksums.put(questionnairAnswers.getQuestionnaireNick(), builder.toString());
            }
        }
    }

    public void setVehicleInformation(VehicleInformation vehicleInformation) {
        this.vehicleInformation = vehicleInformation;
    }

    public Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> getSectionValues() {
        return sectionValues;
    }

    public void setSectionValues(Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> reviewValues) {
        this.sectionValues = reviewValues;
    }

    public Map<AvailableQuestionnaires.QuestionnaireType, DataPack> getDataPacks() {
        return dataPacks;
    }

    public void setDataPacks(Map<AvailableQuestionnaires.QuestionnaireType, DataPack> packs) {
        this.dataPacks = packs;
    }

    /**
     * Returns the answer list of the first questionnaire whose nick equals the type's toString(),
     * or null when none matches. nickName is final so the anonymous predicate can read it.
     */
    @Override
    public List<AnswerNode> answersForType(final AvailableQuestionnaires.QuestionnaireType nickName) {
        Collection<QuestionnaireAnswers> filterCollection = Collections2.filter(this.answers, new Predicate<QuestionnaireAnswers>() {
            @Override
            public boolean apply(QuestionnaireAnswers input) {
                return input.getQuestionnaireNick() != null && input.getQuestionnaireNick().equals(nickName.toString());
            }
        });

        return filterCollection != null && filterCollection.size() > 0 ? filterCollection.iterator().next().getAnswers() : null;
    }

    @Override
    public Map<AvailableQuestionnaires.QuestionnaireType, ReviewReturnObject> sectionValues() {
        return sectionValues;
    }

    @Override
    public List<Readback> readbacks() {
        return readbacks;
    }

    @Override
    public List<AnswerSubmitResponse> advisories() {
        return advisories;
    }

    @Override
    public List<VehicleOption> vehicleOptions() {
        // Relies on getVehicleInformation finding config answers, since its result is used here
        // without a null check.
        return getVehicleInformation().getOptions();
    }

    @Override
    public VehicleInformation vehicleInformation() {
        return getVehicleInformation();
    }

    @Override public List<ReviewListDataSource.FalsifiableFields> falsifiedInformation() {
        return falsifiedInformation;
    }

    @Override
    public boolean hasPaintMeterWarning() {
        // Follows the same rule as DashboardOffer: a null list gives false, and any advisory with
        // code 501 makes the result true.
        if (this.advisories == null) return false;
        Collection<AnswerSubmitResponse> filteredCollection = Collections2.filter(this.advisories, new Predicate<AnswerSubmitResponse>() {
            @Override
            public boolean apply(AnswerSubmitResponse input) {
                return input.getCode() != null && input.getCode() == 501;
            }
        });
        return filteredCollection != null && filteredCollection.size() > 0;
    }

    @Override
    public String paintMeterWarningString() {
        // Prefixes "WARNING: " to the extended message of the first advisory with code 501. It
        // returns null when the list is null or has no such advisory.
        if (this.advisories == null) return null;
        Collection<AnswerSubmitResponse> filteredCollection = Collections2.filter(this.advisories, new Predicate<AnswerSubmitResponse>() {
            @Override
            public boolean apply(AnswerSubmitResponse input) {
                return input.getCode() != null && input.getCode() == 501;
            }
        });
        return filteredCollection.size() > 0 ? ("WARNING: " + filteredCollection.iterator().next().getExtendedMessage()) : null;
    }

    public void populateWithQuestions() {
    }
}
