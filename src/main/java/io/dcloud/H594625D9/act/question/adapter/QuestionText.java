package io.dcloud.H594625D9.act.question.adapter;

import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
import io.dcloud.H594625D9.act.question.bean.QuestionTypeBean;
import io.dcloud.H594625D9.utils.ListUtils;

/**
 * How questions read in the lists: type 0 single choice, 1 multiple choice, 3 a written answer.
 */
class QuestionText {

    static String typeName(int type) {
        switch (type) {
            case 0:
                return "（单选）";
            case 1:
                return "（多选）";
            case 3:
                return "（问答）";
            default:
                return "";
        }
    }

    /** The options one a line; with answers, a chosen option is marked and a written answer follows. */
    static String options(QuestionBankBean question, boolean answers) {
        StringBuilder sb = new StringBuilder();
        if (!ListUtils.isEmpty(question.getOptions())) {
            for (QuestionBankBean.OptionsBean option : question.getOptions()) {
                sb.append(sb.length() > 0 ? "\n" : "").append(answers && option.isCheck() ? "● " : "○ ").append(option.getValue());
            }
        }
        if (answers && question.getType() == 3) {
            sb.append(question.getAnswer() == null ? "" : question.getAnswer());
        }
        return sb.toString();
    }

    /** A part's questions, numbered, each with its options (and answers). */
    static String questions(QuestionTypeBean part, boolean answers) {
        StringBuilder sb = new StringBuilder();
        if (!ListUtils.isEmpty(part.getQuestions())) {
            int n = 1;
            for (QuestionBankBean q : part.getQuestions()) {
                sb.append(sb.length() > 0 ? "\n" : "").append(n++).append(". ").append(q.getQuestionDesc()).append(typeName(q.getType()));
                String options = options(q, answers);
                if (!options.isEmpty()) {
                    sb.append("\n").append(options);
                }
            }
        }
        return sb.toString();
    }
}
