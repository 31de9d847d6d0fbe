/*
 * Wraps a questionnaire's answers and a data pack so the replacement-vehicle form can read,
 * default and edit answers. The constructor wraps the raw DataPack in
 * ReplacementVehicleDataSourceDataPack and blanks placeholder answers. After that,
 * checkForAndGenerateDefaultValues can fill in defaults using the node lookups and the data pack's
 * first credit score and time frame, writing each one through updateAnswer. Every answer edit
 * changes the list returned by questionnaire.getAnswers() in place, so anyone holding that list
 * sees the changes.
 */
package com.ixvino.dealertool.data.models.replacementvehicle;

import com.ixvino.dealertool.data.models.AnswerNode;
import com.ixvino.dealertool.data.models.Questionnaire;
import com.ixvino.dealertool.data.models.QuestionnaireNode;
import com.ixvino.dealertool.data.models.review.DataPack;
import com.ixvino.dealertool.data.models.review.DataPackNode;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ReplacementVehicleDataSource {

    private Questionnaire questionnaire;
    private ReplacementVehicleDataSourceDataPack dataPack;

    public ReplacementVehicleDataSource(Questionnaire questionnaire, List<AnswerNode> answerNodes, DataPack dataPack) {
        this.questionnaire = questionnaire;
        this.dataPack = new ReplacementVehicleDataSourceDataPack(dataPack);
        normalizeData();
    }

    /**
     * Only String values are touched and the match is exact, so "0,0" becomes "" while " 0" or
     * non-string values stay as they are; a null or empty answer list is skipped.
     */
    private void normalizeData() {
        // clear answers that only hold placeholder values such as ",", "0,0" or "0"
        if (this.questionnaire.getAnswers() != null && this.questionnaire.getAnswers().size() != 0) {
            for (AnswerNode node : this.questionnaire.getAnswers()) {
                Object object = node.getValue();
                if (object instanceof String) {
                    String value = (String) object;
                    if (value.equals(",") || value.equals("0,0") || value.equals("0")) {
                        node.setValue("");
                    }
                }
            }
        }
    }

    /**
     * Runs only when the answer list exists and has zero or one entries; a null list writes
     * nothing, and two or more answers leave everything unchanged.
     */
    public void checkForAndGenerateDefaultValues() {
        // if there are only a lead answer in our answers, then we don't have any answer data
        // set some default values if this is the case
        if (this.questionnaire.getAnswers() != null && this.questionnaire.getAnswers().size() <= 1) {
            // get the 'typeNodes' and set all of them to true
            List<QuestionnaireNode> typeNodes = getTypeNodes();
            for (QuestionnaireNode node : typeNodes) {
                if (node.getqRef() != null) {
                    updateAnswer(node.getqRef(), "true");
                }
            }

            // get the body style nodes and set to true or false
            List<QuestionnaireNode> bodyStyleNodes = getBodyStyleNodes();
            for (QuestionnaireNode node : bodyStyleNodes) {
                if (node.getqRef() != null) {
                    // The match is case-sensitive, so only nodes whose qRef contains "Any"
                    // exactly, such as the first entry getBodyStyleNodes returns, start as true
                    // and all other body styles start as false.
                    if (node.getqRef().contains("Any")) {
                        updateAnswer(node.getqRef(), "true");
                    } else {
                        updateAnswer(node.getqRef(), "false");
                    }
                }
            }

            // set creditScore to the first option
            List<DataPackNode> credit = this.dataPack.creditScores();
            // With a null data pack or no creditScore node the list is empty and no CreditScore
            // answer is written.
            if (credit.size() > 0) {
                updateAnswer("qrv/CreditScore", credit.get(0).backingValue());
            }

            // set timeFrame to the first option
            List<DataPackNode> timeFrames = this.dataPack.timeFrames();
            if (timeFrames.size() > 0) {
                updateAnswer("qrv/TimeFrame", timeFrames.get(0).backingValue());
            }

            // set year and price ranges to default
            updateAnswer("qrv/YearRange", "");
            updateAnswer("qrv/PriceRange", "");
        }
    }

    /**
     * Replaces the first answer whose qRef matches exactly (case-sensitive) and appends the new
     * answer at the end, so a replaced answer moves to the tail of the list; later duplicates with
     * the same qRef are kept. The answer list must not be null.
     */
    public void updateAnswer(String qRef, String value) {

        AnswerNode newAnswer = new AnswerNode(qRef, value);

        // Collections2.filter gives a lazy view, so size() walks the whole answer list; the match
        // is read before the list is changed.
        Collection<AnswerNode> results = Collections2.filter(this.questionnaire.getAnswers(), new Predicate<AnswerNode>() {
            @Override
            public boolean apply(AnswerNode node) {
                return node.getQRef() != null && node.getQRef().equals(qRef);
            }
        });

        if (results.size() > 0) {
            this.questionnaire.getAnswers().remove(results.iterator().next());
        }

        this.questionnaire.getAnswers().add(newAnswer);
    }

    /**
     * Returns a new list with the direct children of the first node whose qRef is "qrv/LookingFor"
     * (any case), or an empty list when no such node exists.
     */
    public List<QuestionnaireNode> getTypeNodes() {

        List<QuestionnaireNode> existingOptions = new ArrayList<QuestionnaireNode>();

        Collection<QuestionnaireNode> result = Collections2.filter(this.questionnaire.getNodes(), new Predicate<QuestionnaireNode>() {
            @Override
            public boolean apply(QuestionnaireNode questionnaireNode) {
                boolean apply = questionnaireNode.getqRef() != null && questionnaireNode.getqRef().equalsIgnoreCase("qrv/LookingFor");
                return apply;
            }
        });

        if (result.size() > 0) {
            QuestionnaireNode parentNode = result.iterator().next();
            existingOptions.addAll(parentNode.getChildren());
        }

        return existingOptions;
    }

    /**
     * Walks qrv/BodyStyle to its qrv/BodyStyleExpando child, then returns that child's first child
     * followed by all children of its second child; the result is empty if either node is missing.
     */
    public List<QuestionnaireNode> getBodyStyleNodes() {

        List<QuestionnaireNode> existingOptions = new ArrayList<QuestionnaireNode>();

        Collection<QuestionnaireNode> result = Collections2.filter(this.questionnaire.getNodes(), new Predicate<QuestionnaireNode>() {
            @Override
            public boolean apply(QuestionnaireNode questionnaireNode) {
                boolean apply = questionnaireNode.getqRef() != null && questionnaireNode.getqRef().equalsIgnoreCase("qrv/BodyStyle");

                return apply;
            }
        });

        if (result.size() > 0) {
            QuestionnaireNode QuestionnaireNode = result.iterator().next();

            Collection<QuestionnaireNode> expandoResults = Collections2.filter(QuestionnaireNode.getChildren(), new Predicate<QuestionnaireNode>() {
                @Override
                public boolean apply(QuestionnaireNode questionnaireNode) {
                    boolean apply = questionnaireNode.getqRef() != null && questionnaireNode.getqRef().equalsIgnoreCase("qrv/BodyStyleExpando");
                    return apply;
                }
            });

            if (expandoResults.size() > 0) {
                QuestionnaireNode expandoNode = expandoResults.iterator().next();

                // Position matters here: the expando node needs at least two children, with the
                // single option at index 0 and the group of sub-styles at index 1.
                QuestionnaireNode anyBodyStyle = expandoNode.getChildren().get(0);

                existingOptions.add(anyBodyStyle);
                QuestionnaireNode subStyles = expandoNode.getChildren().get(1);
                existingOptions.addAll(subStyles.getChildren());


            }
        }

        return existingOptions;
    }

    /**
     * Returns the children of the first qrv/MakeAndModel node whose qType is
     * "ChoiceSimpleHierarchy" (any case), in their original order, or an empty list.
     */
    public List<QuestionnaireNode> getMakeModelNodes() {

        final List<QuestionnaireNode> existingOptions = new ArrayList<QuestionnaireNode>();

        Collection<QuestionnaireNode> result = Collections2.filter(this.questionnaire.getNodes(), new Predicate<QuestionnaireNode>() {
            @Override
            public boolean apply(QuestionnaireNode questionnaireNode) {
                return questionnaireNode.getqRef() != null && questionnaireNode.getqRef().equalsIgnoreCase("qrv/MakeAndModel");
            }
        });

        if (result.size() > 0) {
            QuestionnaireNode questionnaireNode = result.iterator().next();

            Collection<QuestionnaireNode> makeModelNodes = Collections2.filter(questionnaireNode.getChildren(), new Predicate<QuestionnaireNode>() {
                @Override
                public boolean apply(QuestionnaireNode input) {
                    return input.getqType() != null && input.getqType().equalsIgnoreCase("ChoiceSimpleHierarchy");
                }
            });

            if (makeModelNodes.size() > 0) {
                existingOptions.addAll(makeModelNodes);
            }
        }

        return existingOptions;
    }

    /**
     * When true, returns the questionnaire's own answer list and not a copy, so changes by the
     * caller reach the questionnaire; when false, the stored answers are ignored and only
     * HasLead=False is sent.
     */
    public List<AnswerNode> answersForSubmission(boolean forQualificationSubmission) {

        if (forQualificationSubmission) {
            return this.questionnaire.getAnswers();
        } else {
            List<AnswerNode> nodes = new ArrayList<>();
            nodes.add(new AnswerNode("qrv/HasLead", "False"));
            return nodes;
        }
    }

    /**
     * Case-insensitive lookup that returns the first matching answer, or null when none match.
     */
    public AnswerNode answerForQRef(final String qRef) {

        Collection<AnswerNode> result = Collections2.filter(this.questionnaire.getAnswers(), new Predicate<AnswerNode>() {
            @Override
            public boolean apply(AnswerNode node) {
                return node.getQRef() != null && node.getQRef().equalsIgnoreCase(qRef);
            }
        });

        AnswerNode existingOption = null;

        if (result.size() > 0) {
            existingOption = result.iterator().next();
        }

        return existingOption;
    }

    /**
     * Keeps answer-list order, and each answer is added at most once even when several nodes share
     * its qRef.
     */
    public List<AnswerNode> answerForQuestionnaireNodes(List<QuestionnaireNode> nodes) {

        final List<AnswerNode> existingOptions = new ArrayList<AnswerNode>();

        for (final AnswerNode answerNode : this.questionnaire.getAnswers()) {

            // keep the answer if any of the given nodes shares its qRef
            Collection<QuestionnaireNode> result = Collections2.filter(nodes, new Predicate<QuestionnaireNode>() {
                @Override
                public boolean apply(QuestionnaireNode node) {
                    // equalsIgnoreCase returns false for a null argument, so answers with a null
                    // qRef are never kept.
                    return node.getqRef() != null && node.getqRef().equalsIgnoreCase(answerNode.getQRef());
                }
            });

            if (result.size() > 0) {
                existingOptions.add(answerNode);
            }
        }

        return existingOptions;
    }

    /**
     * Returns true only if the node was in the list; contains and remove both use equals, and a
     * null answer list returns false.
     */
    public boolean deleteNodeFromAnswers(AnswerNode node) {
        boolean result = false;

        if (this.questionnaire.getAnswers() != null && this.questionnaire.getAnswers().contains(node)) {
            this.questionnaire.getAnswers().remove(node);
            result = true;
        }

        return result;
    }

    /**
     * For a qRef "x/y/z", the make is looked up by dRef "x/y" among the data pack's makes, then
     * the model by the full "x/y/z" among that make's children; returns [make, model], or null if
     * either is missing or the pack has no makes. The qRef must contain at least one "/".
     */
    public List<DataPackNode> makeAndModel(final String qRef) {

        List<DataPackNode> makesAndModels = this.dataPack.makesAndModels();

        if (makesAndModels != null && makesAndModels.size() > 0) {

            String[] splitQRef = qRef.split("/");
            final String dRefForMake = splitQRef[0] + "/" + splitQRef[1];

            Collection<DataPackNode> collection = Collections2.filter(makesAndModels, new Predicate<DataPackNode>() {
                @Override
                public boolean apply(DataPackNode dataPackNode) {
                    return dataPackNode.getdRef() != null && dataPackNode.getdRef().equalsIgnoreCase(dRefForMake);
                }
            });

            if (collection.size() > 0) {
                DataPackNode make = collection.iterator().next();

                Collection<DataPackNode> modelCollection = Collections2.filter(make.getChildren(), new Predicate<DataPackNode>() {
                    @Override
                    public boolean apply(DataPackNode dataPackNode) {
                        return dataPackNode.getdRef() != null && dataPackNode.getdRef().equalsIgnoreCase(qRef);
                    }
                });

                if (modelCollection.size() > 0) {
                    DataPackNode model = modelCollection.iterator().next();
                    List<DataPackNode> results = new ArrayList<DataPackNode>();
                    results.add(make);
                    results.add(model);
                    return results;
                }
            }
        }

        return null;
    }


    /**
     * Returns null when no answer exists for qRef; otherwise the value is cast to String, so a
     * non-string value would throw ClassCastException.
     */
    public List<String> answerListForQRef(String qRef) {
        AnswerNode node = answerForQRef(qRef);
        List<String> array = null;

        if (node != null) {
            array = new ArrayList<String>();
            String value = ((String) node.getValue());
            // The comparison is case-sensitive even though the lookup was not; for example,
            // "2010,2015" becomes ["2010", "2015"], while "" becomes [""].
            if (qRef.equals("qrv/YearRange") || qRef.equals("qrv/PriceRange")) {
                array.addAll(Arrays.asList(value.split(",")));
            } else {
                array.add(value);
            }
        }

        return array;
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    /**
     * Setting a new questionnaire does not rerun normalizeData, so its placeholder answers are
     * left as they are.
     */
    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public ReplacementVehicleDataSourceDataPack getDataPack() {
        return dataPack;
    }

    public void setDataPack(ReplacementVehicleDataSourceDataPack dataPack) {
        this.dataPack = dataPack;
    }
}
