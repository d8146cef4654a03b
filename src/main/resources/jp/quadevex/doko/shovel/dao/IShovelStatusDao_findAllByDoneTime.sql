SELECT s.*, COALESCE(u.profile_image_path, '') AS sender_profile_image_path
  FROM statuses s LEFT JOIN users u ON u.user_id = s.sender_id
 WHERE s.sent_time > /*doneTime*/0 OR s.removed_time > /*doneTime*/0
 ORDER BY GREATEST(s.sent_time, s.removed_time), s.status_id
 LIMIT /*limit*/100
