/*
 * Maps comment moderation statuses to their status strings and Portuguese descriptions. Its lookup
 * is lenient and treats empty and unknown input as APPROVED.
 */
package br.com.velvilor.app.enums;

import org.apache.commons.lang3.StringUtils;

public enum CommentStatusEnum {

    /**
     * WAITING and PROCESSING share one description, as do REMOVED_FOR_ALL and REMOVED_BY_ADMIN, so
     * the description text cannot tell those pairs apart.
     */
    WAITING("WAITING", "Mostra somente para o dono do comentário"),
    PROCESSING("PROCESSING", "Mostra somente para o dono do comentário"),
    APPROVED("APPROVED", "Mostra para todos os usuários"),
    REMOVED_FOR_ALL("REMOVED_FOR_ALL", "Comentário removido pela Moderação por violar as Diretrizes da Comunidade."),
    REMOVED_BY_USER("REMOVED_BY_USER", "Comentário removido pelo autor."),
    REMOVED_BY_ADMIN("REMOVED_BY_ADMIN", "Comentário removido pela Moderação por violar as Diretrizes da Comunidade."),
    USELESS("USELESS", "Comentário foi removido por ser classificado como não útil pela comunidade."),
    REMOVED_PARCIAL("REMOVED_PARCIAL", "Comentário ocultado por ser avaliado como não útil pela comunidade.");

    private final String status;
    private final String description;

    CommentStatusEnum(String status, String description) {
        this.status = status;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    /**
     * StringUtils.isEmpty catches null and empty input before the loop. The match then ignores
     * case, so "removed_by_user" yields REMOVED_BY_USER, while an unrecognised status such as
     * "DELETED" also falls through to APPROVED.
     */
    public static CommentStatusEnum getByStatus(String status) {

        if (StringUtils.isEmpty(status)) {
            return APPROVED;
        }

        for (CommentStatusEnum param : CommentStatusEnum.values()) {
            if (param.getStatus().equalsIgnoreCase(status)) {
                return param;
            }
        }

        return APPROVED;
    }

    @Override
    public String toString() {
        return "CommentStatusEnum{" +
                "status='" + status + '\'' +
                '}';
    }
}
