/*
 * Gives CopyNameCreator the titles of the signed-in user's caption templates, including those
 * marked deleted, so a generated copy name can be checked against them. The constructor passes 40
 * to the base class.
 */
package jp.co.draratro.imagingedgemobile.transfer.template;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.common.CopyNameCreator;

public class CopyCaptionTemplateNameCreator extends CopyNameCreator{

    private CaptionTemplateDAO mTemplateDAO;

    public CopyCaptionTemplateNameCreator(CaptionTemplateDAO captionTemplateDAO) {
        super(40);
        mTemplateDAO = captionTemplateDAO;
    }

    /**
     * Queries the DAO again on each call, so titles saved after construction are included.
     */
    @Override
    protected List<String> getNameList() {
        List<String> listNameForComparation = new ArrayList<>();
        List<CaptionTemplateDTO> captionTemplateDTOs = mTemplateDAO.getTemplateList();
        for (CaptionTemplateDTO captionTemplateDTO : captionTemplateDTOs) {
            listNameForComparation.add(captionTemplateDTO.getTitle());
        }
        return listNameForComparation;
    }
}
